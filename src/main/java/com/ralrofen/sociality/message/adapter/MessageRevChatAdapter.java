/*
 * Builds the list row for a received plain-text chat message. get() inflates a fresh left-side
 * text layout, fills a view holder, and binds the send time, the sender avatar and the message
 * body from the MessageBean and MessageUser passed to the constructor. The constructor only stores
 * its arguments, so get() must be called afterwards to produce the view, and the passed
 * convertView is replaced rather than reused.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevChatAdapter {
    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer,Boolean> showTimeMap;
    private MessageUser userInfo;
    private static String mUpTime = "";
    private Context context;

    public  MessageRevChatAdapter(Context context, LayoutInflater mInflater,
                                int position, View convertView, ViewGroup parent,
                                MessageBean messageBean,HashMap<Integer,Boolean> showTimeMap,MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.showTimeMap = showTimeMap;
        this.userInfo = userInfo;
        this.context = context;

    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

        // Inflates a new row on every call with no parent, so the list's layout params are not
        // applied here; the holder is then stored as the view's tag.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_text_left, null);
        final ViewHolderRevChat viewHolder = new ViewHolderRevChat();
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
        convertView.setTag(viewHolder);
        // A missing map entry counts as false, and the null test keeps the Boolean from being
        // unboxed when the id has no entry.
        if(showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // This check runs after the map check and sets visibility in both branches, so the final
        // visibility of the time depends only on getIsShow() being 1.
        if (messageBean.getIsShow()==1 ) {
             viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(),userInfo.getPhoto());

        // If the time string cannot be parsed, the stack trace is printed and the time view keeps
        // whatever text the layout gives it.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(),false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        MsgPubilcClass.showContent(messageBean.getBody(), viewHolder.tvContent);
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);

        // Named accounts get a fixed background after the normal avatar is set, and getUsername()
        // must not be null here. If both checks match, the second runs last and its drawable wins.
        if(userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511){
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
        }
        if(userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161){
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livesupport_avatar));
        }
        return convertView;
    }

    class ViewHolderRevChat {
        public TextView tvSendTime;
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvContent;
    }
}
