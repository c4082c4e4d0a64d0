package com.ralrofen.sociality.myprofile.dialog;

import android.content.Context;

import com.ralrofen.sociality.activity.dialog.ActivityEditDialog;

/**
 * The status editor of the my-profile activity tab: the activity feed's full-screen editor, with
 * its letter counter and its upload-photo bar (luxury mode posts to the luxury show).
 */
public class MyProfileActivityEditDialog extends ActivityEditDialog {

    public MyProfileActivityEditDialog(Context context, Boolean luxuryshow) {
        super(context, luxuryshow);
    }
}
