/*
 * Builds the list row for a received message whose body is HTML, using the same left-side text
 * layout as plain chat messages. get() inflates a new row, binds the visibility and text of the
 * send time and the sender avatar, and shows a bracketed placeholder string instead of the body.
 * The constructor only stores its arguments, and the passed convertView is replaced inside get().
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

public class MessageRevHtmlAdapter {
    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer,Boolean> showTimeMap;
    private MessageUser userInfo;
    private Context context;

    public  MessageRevHtmlAdapter(Context context, LayoutInflater mInflater,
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

        // A fresh row is inflated on each call without a parent, so the list never gets a recycled
        // view back from here.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_text_left, null);
        final ViewHolderRevChat viewHolder = new ViewHolderRevChat();
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
        convertView.setTag(viewHolder);
        // Visibility comes only from showTimeMap. An id with no entry is treated as false, and the
        // null test avoids unboxing a missing Boolean.
        if(showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(),userInfo.getPhoto());

        // On a ParseException the trace is printed and the time view keeps the layout's text.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(),false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The body is never shown: the row always displays the placeholder resource wrapped in "[
        // " and " ]".
        viewHolder.tvContent.setText("[ " + context.getResources().getString(R.string.HTML_Placeholder) + " ]");
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
        // Fixed backgrounds for named accounts are set after setUserHeader, and when both
        // conditions match the later one wins. getUsername() must be non-null.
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
