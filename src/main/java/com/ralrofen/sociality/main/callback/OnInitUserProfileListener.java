package com.ralrofen.sociality.main.callback;

import android.view.View;

/**
 * Implemented by the profile setup page, told by its steps when the photo is uploaded or skipped
 * and when the texts are saved.
 */
public interface OnInitUserProfileListener {

    void onSkipClickListener(View view);

    void onPhotoUploadedSuccessful();

    void onCompletedProfileListener();
}
