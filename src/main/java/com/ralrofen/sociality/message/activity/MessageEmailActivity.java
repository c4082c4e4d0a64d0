/*
 * Loads one mail from the server by its message id and shows its other member, time, subject and
 * body in four text views bound by annotation. getExtraData has to run before initUI, because the
 * request sends msgId and the reply's label depends on isReceiver. The reply is handled in a
 * request callback, where a failure only shows a toast.
 */
package com.ralrofen.sociality.message.activity;

import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.message.R;

/**
 * Shows one mail of a chat in full. Extras: "msgId", the mail's message id, and "is_receiver",
 * "1" when the mail was received and "0" when it was sent. The server answers showMail with
 * {"username": the other member, "subject", "body", "time"}.
 */
@BindLayoutById(layoutId = "activity_message_email")
public class MessageEmailActivity extends ToolbarActivity {

    @BindViewById(id = "tvMailUser")
    private TextView tvMailUser;
    @BindViewById(id = "tvMailTime")
    private TextView tvMailTime;
    @BindViewById(id = "tvMailSubject")
    private TextView tvMailSubject;
    @BindViewById(id = "tvMailBody")
    private TextView tvMailBody;

    private String msgId;
    private boolean isReceiver;

    @Override
    protected void getExtraData() {
        msgId = getIntent().getStringExtra("msgId");
        // Only the exact string "1" counts as received; a missing extra or any other value, "0"
        // included, is treated as a sent mail.
        isReceiver = "1".equals(getIntent().getStringExtra("is_receiver"));
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.message_email_title);
    }

    @Override
    protected void initUI() {
        RequestHelper.showMail(new HttpHelper(), msgId, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Once isFinished reports true, the reply is dropped without touching any view.
                if (isFinished()) {
                    return;
                }
                JSONObject mail = JSONObject.parseObject(result);
                // A received mail names the other member as sender through message_email_from, and
                // a sent mail names them as recipient through message_email_to, with username as
                // the format argument.
                tvMailUser.setText(getString(isReceiver ? R.string.message_email_from : R.string.message_email_to,
                        mail.getString("username")));
                tvMailTime.setText(mail.getString("time"));
                tvMailSubject.setText(mail.getString("subject"));
                // The body is rendered as HTML, and a missing body shows as empty text.
                tvMailBody.setText(Html.fromHtml(mail.getString("body") == null ? "" : mail.getString("body")));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On failure the server's message is toasted and the four views keep whatever they
                // already showed.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }
        });
    }
}
