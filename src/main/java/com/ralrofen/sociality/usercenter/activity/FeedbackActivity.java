/*
 * Lets the user pick a feedback category from a spinner dialog, type a suggestion and send both to
 * the server from a toolbar action. initTopBar builds the category list in mOptions, and onClick
 * shows it in a SpinnerDialogFragment. The dialog reports the pick back through onItemClick, which
 * stores it in selectBean and on the label's tag. httpSendFeedback reads that tag and the text
 * field, and the request only goes out once both are filled in.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.SpinnerDialogFragment;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.usercenter.R;

@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivity extends ToolbarActivity implements SpinnerDialogFragment.ItemSelected {

    @BindViewById(id = "feedback_options")
    private TextView optionTextView = null;

    @BindViewById(id = "etSuggestion")
    private EditText etSuggestion;

    /**
     * Category entries shown by the spinner dialog, built in initTopBar; each entry's value is its
     * position in the resource array, as a string.
     */
    private MustacheBean[] mOptions = null;

    private int flag = 0;
    /**
     * The last category picked in the dialog, or null before any pick; it is used to preselect
     * that entry when the dialog opens again.
     */
    private MustacheBean selectBean;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.feedback_title);
        String[] arrayStr = getResources().getStringArray(R.array.feedback_options);
        mOptions = new MustacheBean[arrayStr.length];
        int i = 0;
        for (String item : arrayStr) {
            mOptions[i] = new MustacheBean();
            mOptions[i].setItem(item);
            // The value is the array index, so the third string in the resource becomes an entry
            // with value "2".
            mOptions[i].setValue(i + "");
            i++;
        }
    }

    @Override
    @OnClickEvent(ids = "feedback_options")
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        String tip_str = getString(R.string.feedback_title_lab);
        // Cuts the last two characters off the label to make the dialog title, so a label of
        // length 6 gives its first 4 characters; a label shorter than two characters would make
        // substring throw.
        tip_str = tip_str.substring(0, tip_str.length() - 2);
        // After a pick, the dialog opens with the previous choice preselected by its value;
        // otherwise it opens with no value set.
        if ( selectBean != null ) {
            new SpinnerDialogFragment.Builder(fm)
                    .setTitle(tip_str)
                    .setData(mOptions)
                    .setValue(selectBean.getValue())
                    .setItemSelected(this)
                    .show();
        } else {
            new SpinnerDialogFragment.Builder(fm)
                    .setTitle(tip_str)
                    .setData(mOptions)
                    .setItemSelected(this)
                    .show();
        }
    }

    @Override
    protected void initUI() {
        optionTextView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean isSelect = false;
        // The send action consumes the event itself; any other item, such as the toolbar
        // navigation, falls through to the base class.
        if (itemId == R.id.action_send) {
            isSelect = true;
            httpSendFeedback();
        } else {
            isSelect = super.onOptionsItemSelected(item);
        }
        return isSelect;
    }

    /**
     * Checks the inputs in order, category first and then content, and shows one toast for the
     * first one missing; the request is sent only when both checks pass.
     */
    private void httpSendFeedback() {
        closeKeyBoard();
        CharSequence feedbackTitle = optionTextView.getText();
        CharSequence feedbackContent = etSuggestion.getText();
        // The tag is set only in onItemClick, so this detects a real dialog pick rather than
        // whatever text the label shows by default.
        if (optionTextView.getTag() == null) {
            ToastHelper.showToast(mContext, R.string.feedback_option_toast);
        } else if (feedbackContent == null || feedbackContent.length() == 0) {
            ToastHelper.showToast(mContext, R.string.feedback_content_toast);
        } else {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            HttpHelper httpHelper = new HttpHelper();
            // The title sent is the visible text of the chosen category, not its index value.
            RequestHelper.feedbackSuggestion(mContext, httpHelper, feedbackTitle.toString(), feedbackContent.toString(),
                    new CustomRequestCallBack(this) {
                        @Override
                        public void onSuccess(String result) {
                            // On success the keyboard is closed again, the success toast is shown
                            // and the screen finishes.
                            FeedbackActivity.this.closeKeyBoard();
                            loadingDialog.dismiss();
                            ToastHelper.showToast(FeedbackActivity.this.mContext, R.string.feedback_tips_feedback_success);
                            FeedbackActivity.this.finish();
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // No message is shown here; the dialog is only dismissed so the user
                            // can edit and retry.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Keeps the base callback's failure handling, then dismisses the
                            // dialog.
                            super.onFailure(error, msg);
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(MustacheBean mustacheBean) {
        // Storing the bean both here and on the label's tag is what lets httpSendFeedback pass its
        // validation and lets the next onClick preselect this entry.
        selectBean = mustacheBean;
        optionTextView.setTag(mustacheBean);
        optionTextView.setText(mustacheBean.getItem());
    }
}
