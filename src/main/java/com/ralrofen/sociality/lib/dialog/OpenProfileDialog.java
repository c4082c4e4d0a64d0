/*
 * An alert dialog whose positive button sends the unhide request instead of closing at once.
 * Success sets mIsOpen and dismisses. An error toasts the server's message and dismisses. Cancel,
 * Back and an outside tap close it with mIsOpen still false. A single dismiss listener reports the
 * outcome to the optional OpenProfileListener, so every way of closing ends in one report.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ToastUtils;

/**
 * Shown when the server refuses an action because the member's own profile photo is hidden. It
 * offers to show the profile again (the unhide request); on dismissal the listener hears whether
 * the profile was opened.
 */
public class OpenProfileDialog extends AlertDialog {

    public interface OpenProfileListener {
        void onDialogDismiss(boolean isOpen, Dialog dialog);
    }

    private OpenProfileListener mListener;
    /**
     * False until a success answer; nothing resets it, so once set it stays true for later
     * dismissals of the same dialog.
     */
    private boolean mIsOpen;

    public OpenProfileDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.widget_open_profile_message));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.widget_open_profile), (DialogInterface.OnClickListener) null);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // No listener is needed; the dialog then just closes.
                if (mListener != null) {
                    mListener.onDialogDismiss(mIsOpen, OpenProfileDialog.this);
                }
            }
        });
    }

    public void setOpenProfileListener(OpenProfileListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede getButton, which returns the button only after the views are built.
        super.onCreate(savedInstanceState);
        // The dialog stays up until the server has answered the unhide request.
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestHelper.unhideProfilePhoto(new HttpHelper(), new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        // Set before dismiss() so the dismiss listener reports true.
                        mIsOpen = true;
                        dismiss();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                        // A failed request also closes the dialog, reporting false.
                        dismiss();
                    }
                });
            }
        });
    }
}
