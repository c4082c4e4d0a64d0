/*
 * Sends a password reset request for the address typed into a single field, triggered by the
 * toolbar's done action. initUI creates the shared loading dialog and focuses the keyboard on the
 * field, so it must run before httpGetPassword, which shows that dialog. Each request's
 * HttpHandler is tied to the dialog through its cancel listener, so cancelling the dialog cancels
 * the request. On error or failure, showHttpError picks a toast by checking whether the input
 * looks like an email address. Focus changes on the field toggle the clear button and reset the
 * tips icon.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.usercenter.R;

@BindLayoutById(layoutId = "activity_forget_password")
public class ForgotPasswordActivity extends ToolbarActivity implements View.OnFocusChangeListener {

    @BindViewById(id = "etEmail")
    private EditText etEmail;

    @BindViewById(id = "ivClear")
    private ImageView ivClear;

    @BindViewById(id = "ivEmailTips")
    private ImageView ivEmailTips;

    /**
     * One dialog for the whole screen, created in initUI and reused for every request.
     */
    private CustomProgressDialog loadingDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forget_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean isSelect = false;
        if (itemId == R.id.action_done) {
            isSelect = true;
            httpGetPassword();
        } else {
            isSelect = super.onOptionsItemSelected(item);
        }
        return isSelect;
    }

    private void httpGetPassword() {
        final String email = etEmail.getText().toString();
        // Only empty input is rejected before sending; format is checked only after the server
        // reports an error.
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast(mContext, R.string.reset_password_email_request);
        } else {
            loadingDialog.show();
            HttpHelper httpHelper = new HttpHelper();
            final HttpHandler mHttpHandler = RequestHelper.forgotPassword(httpHelper, email, new CustomRequestCallBack(
                    this) {
                @Override
                public void onSuccess(String result) {
                    // Each callback uses cancel() rather than dismiss(), so the cancel listener
                    // set below also runs when the request ends and calls cancel on the finished
                    // handler.
                    ForgotPasswordActivity.this.loadingDialog.cancel();
                    // The tips icon is set to level 1 here and reset to level 0 in onFocusChange
                    // when the field loses focus.
                    ForgotPasswordActivity.this.ivEmailTips.getDrawable().setLevel(1);
                    ToastHelper.showToast(ForgotPasswordActivity.this.mContext, R.string.reset_password_tips);
                    ForgotPasswordActivity.this.finish();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    ForgotPasswordActivity.this.loadingDialog.cancel();
                    ForgotPasswordActivity.this.showHttpError(email);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ForgotPasswordActivity.this.loadingDialog.cancel();
                    ForgotPasswordActivity.this.showHttpError(email);
                }
            });
            // The listener is set after the request has started, and each send replaces it, so it
            // always cancels the most recent request.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    mHttpHandler.cancel();
                }
            });
        }
    }

    /**
     * The message depends only on the typed text: input that fails the email format check gets the
     * username message, and well-formed input gets the email message.
     */
    private void showHttpError(String content) {
        if (!StringUtils.emailFormat(content)) {
            ToastHelper.showToast(mContext, R.string.reset_password_username_invalid);
        } else {
            ToastHelper.showToast(mContext, R.string.reset_password_email_invalid);
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Forgot_Password);
    }

    @Override
    protected void initUI() {
        // Must be created before httpGetPassword runs, since that method calls show on this field
        // without a null check.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        etEmail.setOnFocusChangeListener(this);
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the keyboard to show for the email field, then toggles it with SHOW_FORCED as well
        // so it opens on entry.
        mInputMethodManager.showSoftInput(etEmail, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Bound to the clear icon by the annotation; it empties the field but leaves focus and icon
     * states alone.
     */
    @OnClickEvent(ids = "ivClear")
    public void clearEmailInpuit(View v) {
        etEmail.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the email field is handled; the clear icon is visible just while that field has
        // focus.
        int viewId = v.getId();
        if (viewId == R.id.etEmail) {
            if (hasFocus) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivEmailTips.getDrawable().setLevel(0);
                ivClear.setVisibility(View.INVISIBLE);
            }
        }
    }
}
