/*
 * Builds one chat-list row for an email the current user sent, using the current user's own
 * avatar. The constructor stores the inputs and get() inflates and fills the row. The showTimeMap,
 * shared and keyed by message id, controls whether the send time shows. The last character of the
 * body picks one of three displays. Only the plain email display opens MessageEmailActivity on
 * tap.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageEmailActivity;

import java.text.ParseException;
import java.util.HashMap;

public class MessageSendMailAdapter {
    private LayoutInflater mInflater;
    private int position = 0 ;
    private MessageUser userInfo ;
    private MessageBean messageBean ;
    private HashMap <Integer,Boolean> showTimeMap ;

    /**
     * Holds the row's child views and is stored as the row's tag; tvUserName is never looked up
     * here, so it stays null.
     */
    class ViewHolderSendMail {
        public ImageView mHeadIcon ;
        public TextView tvSendTime ;
        public TextView tvContent;
        public TextView tvUserName ;
        public ViewGroup readDetailBtn ;
        public ImageView mImageview_email;
        public TextView mTitle_email ;
    }

    /**
     * Only stores its arguments; no view is built until get() runs.
     */
    public MessageSendMailAdapter (Context context , LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap <Integer,Boolean> showTimeMap, MessageUser userInfo){
        this.mInflater = mInflater ;
        this.position = position ;
        this.convertView = convertView ;
        this.messageBean = messageBean ;
        this.showTimeMap = showTimeMap ;
        this.userInfo = userInfo ;
        this.context = context ;
    }

    private View convertView ;
    private Context context ;

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead){
        // A new row view is inflated with no parent on every call, and it replaces the stored
        // convertView.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_mail_right,null);
        ViewHolderSendMail viewHolder = new ViewHolderSendMail() ;
        viewHolder.mHeadIcon = (ImageView)convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
        viewHolder.readDetailBtn = (ViewGroup)convertView.findViewById(R.id.tv_chatcontent_parent);
        viewHolder.mImageview_email = (ImageView)convertView.findViewById(R.id.imageview_email);
        viewHolder.mTitle_email = (TextView)convertView.findViewById(R.id.title_email);

        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);

        convertView.setTag(viewHolder);


        // The null check guards against unboxing a missing Boolean; a message id absent from the
        // map hides the time.
        if(showTimeMap.get(messageBean.getId()) !=null &&showTimeMap.get(messageBean.getId()) == true){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        //设置自己的图片
        UserBaseInfoManager.setHeader(viewHolder.mHeadIcon,false);

        // If parsing fails, the trace is printed and the time text is left as the layout set it.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(), false));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        /*LiveSupport 的邮件以 & 或 * 结尾时为特殊的反馈邮件*/
        String LastStr = "" ;
        // An empty body leaves LastStr as "", so neither marker branch can match and the plain
        // email display is used.
        if(messageBean.getBody().length() > 0 )
        {
            LastStr = messageBean.getBody().substring(messageBean.getBody().length() - 1, messageBean.getBody().length());
        }

        // The sender name is compared with the literal first, so a null username takes the else
        // branch instead of throwing. For example, the body "Broken link&" from LiveSupport shows
        // the title "Questions / Errors" and the text "Broken link", with the marker removed.
        if("LiveSupport".equals(messageBean.getMessageUser().getUsername()) && LastStr.equals("&")){
            viewHolder.mTitle_email.setText("Questions / Errors");
            viewHolder.mImageview_email.setVisibility(View.VISIBLE);
            viewHolder.mImageview_email.setBackgroundResource(R.drawable.message_feedback);
            // The maximum of 1000 lines lets the whole feedback text show, unlike the 3-line limit
            // in the plain branch.
            viewHolder.tvContent.setText(messageBean.getBody().substring(0, messageBean.getBody().length()- 1));
            viewHolder.tvContent.setMaxLines(1000);
        }else if("LiveSupport".equals(messageBean.getMessageUser().getUsername()) && LastStr.equals("*")){
            viewHolder.mTitle_email.setText("Suggestions");
            viewHolder.mImageview_email.setBackgroundResource(R.drawable.message_feedback);
            viewHolder.mImageview_email.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(messageBean.getBody().substring(0, messageBean.getBody().length()- 1));
            viewHolder.tvContent.setMaxLines(1000);
        }else{
            // The plain display limits the text to 3 lines, and only this branch attaches a click
            // handler to the content area.
            viewHolder.mImageview_email.setBackgroundResource(R.drawable.message_email_white);
            viewHolder.tvContent.setMaxLines(3);
            viewHolder.tvContent.setText(messageBean.getBody());
            viewHolder.mTitle_email.setText("EMAIL");
            viewHolder.mImageview_email.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            viewHolder.readDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent (context , MessageEmailActivity.class) ;
                    intent.putExtra("msgId",messageBean.getMsgid());
                    // The extra is the String "0" when getFromMe() is 1 and "1" for any other
                    // value, such as 0.
                    intent.putExtra("is_receiver",messageBean.getFromMe() == 1 ?  "0" : "1");
                    context.startActivity(intent);
                }
            });
        }


        return convertView ;
    }
}
