package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ActivityUtils;

/**
 * Tells a member that the feature is for gold members and offers the Upgrade page. Nothing is
 * granted here: becoming gold goes through that page's purchase.
 */
public class GoldenUpgradeDialog extends AlertDialog {

    public GoldenUpgradeDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.widget_upgrade_message));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.widget_upgrade), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.openPage(context, "Upgrade");
            }
        });
    }
}
