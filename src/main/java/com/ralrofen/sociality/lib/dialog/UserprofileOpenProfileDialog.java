package com.ralrofen.sociality.lib.dialog;

import android.content.Context;

/**
 * The open-profile offer shown after a wink was refused because the member's profile is hidden.
 */
public class UserprofileOpenProfileDialog extends OpenProfileDialog {

    public UserprofileOpenProfileDialog(Context context) {
        super(context);
    }
}
