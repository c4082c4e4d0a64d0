/*
 * A confirmation dialog with a message, a Cancel button and a Delete button. The message is either
 * a default string or a string resource given by the caller. Delete calls the listener set by
 * setOnConfirmClickExtendListener. AlertDialog closes itself after either button.
 */
package com.ralrofen.sociality.lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrofen.sociality.lib.R;

/**
 * Asks before deleting something: a message with Cancel and Delete. Delete runs the confirm
 * listener; both buttons close the dialog.
 */
public class DeleteDialog extends AlertDialog {

    public interface onClickExtendListener {
        void onClickExtend();
    }

    private onClickExtendListener mConfirmListener;

    public DeleteDialog(Context context) {
        this(context, R.string.widget_delete_confirm);
    }

    public DeleteDialog(Context context, int msgId) {
        super(context);
        setMessage(context.getString(msgId));
        // A null listener still shows the button; clicking it only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.Delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, Delete only closes the dialog.
                if (mConfirmListener != null) {
                    mConfirmListener.onClickExtend();
                }
            }
        });
    }

    /**
     * Replaces any listener set before; it may be set after the dialog is built.
     */
    public void setOnConfirmClickExtendListener(onClickExtendListener listener) {
        mConfirmListener = listener;
    }
}
