/*
 * Wraps a password field in an alert dialog and checks it with the server before reporting to the
 * caller. onCreate replaces the positive button's click handling after the buttons exist, so
 * tapping OK no longer closes the dialog by itself. Only a success answer dismisses it and then
 * calls onSuccess. An error shows the server's message as a toast and calls onFailed while the
 * dialog stays open. Both answers call the callback, so setOnRequestResultCallback is expected
 * before OK is tapped.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ToastUtils;

/**
 * Asks for the account password before a forgotten lock pattern may be cleared. OK sends the
 * password to the server's check; the callback hears the answer, and the dialog closes only on
 * success so a mistyped password can be tried again.
 */
public class ClearPatternDialog extends AlertDialog {

    public interface OnRequestResultCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Read afresh on each OK tap, so a corrected password is what the next request sends.
     */
    private final EditText mPassword;
    private OnRequestResultCallback mCallback;

    public ClearPatternDialog(Context context) {
        super(context);
        mPassword = new EditText(context);
        mPassword.setHint(R.string.Password);
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 20 dp converted to pixels for this screen's density (40 px at density 2.0); it is used
        // as the left and right inset of the field.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        setView(mPassword, padding, 0, padding, 0);
        // A null listener still leaves a labelled button, and AlertDialog closes the dialog on
        // that button by default.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }

    public void setMsg(int msgId) {
        setMessage(getContext().getString(msgId));
    }

    public void setOnRequestResultCallback(OnRequestResultCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getButton only returns the button once super.onCreate has built the views; a View
        // listener set here bypasses the dialog's own dismiss-on-click.
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request with a fresh HttpHelper, so repeated taps can send
                // several checks.
                RequestHelper.checkPass(new HttpHelper(), mPassword.getText().toString(), new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is closed before the caller hears of success.
                        dismiss();
                        mCallback.onSuccess();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                        mCallback.onFailed();
                    }
                });
            }
        });
    }
}
