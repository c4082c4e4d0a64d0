/*
 * Builds the chat row for an image message the current user sent. The constructor only stores its
 * arguments, and all the work happens in get. Each call to get inflates a fresh right-side image
 * layout, fills a holder with its child views and tags the row with it, and shows or hides the
 * timestamp from a map shared by message id. It then sets the user's own avatar, hides the tip,
 * failure and progress views, and makes the image open full-screen when tapped.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.dialog.FullImageSingleDialog;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageSentImageAdapter {

    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer, Boolean> showTimeMap;
    private MessageUser userInfo;
    private Context context;

    public MessageSentImageAdapter(Context context, LayoutInflater inflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap, MessageUser userInfo) {
        this.mInflater = inflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.showTimeMap = showTimeMap;
        this.userInfo = userInfo;
        this.context = context;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        // A new row is inflated on every call, so the convertView passed to the constructor is
        // replaced, never reused; with a null parent the root's layout_ attributes are not applied
        // against a parent.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_img_right, null);
        ViewHolderSendImage viewHolder = new ViewHolderSendImage();
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
        viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
        viewHolder.tvImageBtn = convertView.findViewById(R.id.image_btn);
        viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
        convertView.setTag(viewHolder);
        // The map may have no entry for this id, so the null check comes before unboxing, which
        // would throw on a null Boolean; an id with no entry, say 7, leaves the time GONE.
        if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        //设置用户头像
        UserBaseInfoManager.setHeader(viewHolder.mHeadIcon, false);

        // 设置消息发送时间
        try {
            // The second argument is true only for a message id of 0 or more; on a ParseException
            // the time view keeps the layout's default text.
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(), messageBean.getId() >= 0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A sent image row shows none of the tip, resend button or progress views.
        viewHolder.tvHintTips.setVisibility(View.GONE);
        viewHolder.sendFailed.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);



        viewHolder.tvImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image address is the text after the first src=" marker in the body, up to
                // the next quote; for the body <img src="a.jpg"/> the first cut gives a.jpg"/> and
                // the second gives a.jpg.
                String head = "src=\"";
                String tempStr = messageBean.getBody().substring((messageBean.getBody().indexOf(head) + head.length()));
                FullImageSingleDialog dialog = new FullImageSingleDialog(context, tempStr.substring(0, tempStr.indexOf("\"")), null, true);
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * Holder stored as the row's tag so the child views can be read back without another lookup.
     */
    class ViewHolderSendImage {
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvUserName;
        public View tvImageBtn;
        public Button sendFailed;
        public ProgressBar progressBar;
        public TextView tvHintTips;
    }

}
