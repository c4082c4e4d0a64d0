/*
 * Builds the list row for a received mail-type message. get() inflates the left-side mail layout,
 * binds the send time, the sender avatar and the body text, and makes the area around the body
 * open the full mail screen. The constructor only stores its arguments, and the click handler
 * reads the same MessageBean later, so that bean must still describe this row when the user taps
 * it.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageEmailActivity;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevMailAdapter {
    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer,Boolean> showTimeMap;
    private MessageUser userInfo;
    private Context context;

    public  MessageRevMailAdapter(Context context, LayoutInflater mInflater,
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

        // A new row is inflated on every call with no parent; the convertView given to the
        // constructor is replaced, not reused.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_mail_left, null);
        final ViewHolderRevMail viewHolder = new ViewHolderRevMail();
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        // The click target is the parent group of the content text, so a tap anywhere in that
        // container opens the detail screen.
        viewHolder.readDetailBtn = (ViewGroup) convertView.findViewById(R.id.tv_chatcontent_parent);
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
        convertView.setTag(viewHolder);
        // A missing map entry counts as false, and the null test keeps a missing Boolean from
        // being unboxed.
        if(showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }


        UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(),userInfo.getPhoto());

        // When the time cannot be parsed, the trace is printed and the time view keeps the
        // layout's text.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(),false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.tvContent.setText(messageBean.getBody());
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
        viewHolder.readDetailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MessageEmailActivity.class);
                // is_receiver is the string opposite of fromMe: "0" when getFromMe() is 1, and "1"
                // for any other value, including 0.
                intent.putExtra("msgId", messageBean.getMsgid());
                intent.putExtra("is_receiver", messageBean.getFromMe()==1?"0":"1");
                context.startActivity(intent);
            }
        });

        // Named accounts get a fixed background after setUserHeader. getUsername() must be
        // non-null, and when both checks match the later one wins.
        if(userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511){
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
        }
        if(userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161){
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livesupport_avatar));
        }
        return convertView;
    }

    class ViewHolderRevMail {
        public TextView tvSendTime;
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvContent;
        public ViewGroup readDetailBtn;

    }
}
