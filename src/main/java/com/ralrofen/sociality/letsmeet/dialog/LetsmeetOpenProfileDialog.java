/*
 * A dialog with two buttons: the open-profile button sends the unhide request, and cancel simply
 * dismisses. Every path ends in dismiss, and the single dismiss listener reports mIsOpen, which
 * turns true only when the request succeeds, so cancel, the back key or a request error all report
 * false. A listener set after dismissal hears nothing.
 */
package com.ralrofen.sociality.letsmeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ToastUtils;

/**
 * Shown on a Let's Meet swipe while the member's own profile is hidden: mButton shows the profile
 * again (the unhide request). On dismissal the listener hears whether the profile was opened;
 * the swipe waits in mButton's tag meanwhile.
 */
public class LetsmeetOpenProfileDialog extends Dialog {

    public interface LetsmeetOpenProfileListener {
        void onDialogDismiss(boolean isOpen, Dialog dialog);
    }

    public Button mButton;
    private LetsmeetOpenProfileListener mListener;
    /**
     * Set only in onSuccess and never cleared.
     */
    private boolean mIsOpen;

    public LetsmeetOpenProfileDialog(Context context) {
        super(context, R.style.Theme_dialog);
        setContentView(R.layout.dialog_letsmeet_open_profile);
        mButton = (Button) findViewById(R.id.btnOpenProfile);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send another request while the first is
                // pending; it is not enabled again because both outcomes dismiss the dialog.
                mButton.setEnabled(false);
                RequestHelper.unhideProfilePhoto(new HttpHelper(), new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        mIsOpen = true;
                        dismiss();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        // On error the server's message is toasted and the dialog closes with
                        // mIsOpen still false.
                        ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                        dismiss();
                    }
                });
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check lets the dialog run without any listener.
                if (mListener != null) {
                    mListener.onDialogDismiss(mIsOpen, LetsmeetOpenProfileDialog.this);
                }
            }
        });
    }

    public void setOpenProfileListener(LetsmeetOpenProfileListener listener) {
        mListener = listener;
    }
}
