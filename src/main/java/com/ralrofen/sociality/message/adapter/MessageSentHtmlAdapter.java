/*
 * Builds one chat-list row for a message the current user sent that the list shows only as a
 * placeholder. It uses the same right-side text layout as plain sent messages. The message body is
 * never shown; the text reads "[ " + the HTML_Placeholder string + " ]". The constructor stores
 * the inputs and get() builds the row. Whatever the send state, the resend button, progress bar
 * and hint are all hidden.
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
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageSentHtmlAdapter {
    private LayoutInflater mInflater;
    private int position = 0 ;
    private MessageUser userInfo ;
    private MessageBean messageBean ;
    private HashMap <Integer,Boolean> showTimeMap ;
    private Context context ;

    /**
     * Holds the row's child views and is stored as the row's tag; tvUserName is never looked up,
     * so it stays null.
     */
    class ViewHolderSend {
        public View mHeadIcon ;
        public TextView tvSendTime ;
        public TextView tvContent;
        public TextView tvUserName ;
        public Button sendFailed ;
        public ProgressBar progressBar ;
        public TextView tvHintTips ;
    }

    /**
     * Only stores its arguments; the context is used later to read the placeholder string.
     */
    public MessageSentHtmlAdapter (Context context , LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap <Integer,Boolean> showTimeMap, MessageUser userInfo){
        this.mInflater = mInflater ;
        this.position = position ;
        this.convertView = convertView ;
        this.messageBean = messageBean ;
        this.showTimeMap = showTimeMap ;
        this.userInfo = userInfo ;
        this.context = context ;
    }

    private View convertView ;

    public View get(){
        // A new row view is inflated with no parent on every call, and it replaces the stored
        // convertView.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_text_right,null);
        ViewHolderSend viewHolder = new ViewHolderSend() ;
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
        viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.sendFailed = (Button)convertView.findViewById(R.id.message_send_failed_btn) ;
        viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.message_send_failed_progress) ;
        viewHolder.tvHintTips = (TextView)convertView.findViewById(R.id.message_chat_tips) ;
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

        // The placeholder text wraps the string with brackets and spaces, so a string "Link"
        // displays as "[ Link ]".
        viewHolder.tvContent.setText("[ " + context.getResources ().getString (R.string.HTML_Placeholder) + " ]") ;

        try {
            // The flag is true only for ids of 0 or more; if parsing fails, the time keeps its
            // layout text.
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(),messageBean.getId() >= 0));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // No send state is read here, so a failed send still shows no resend button or hint.
        viewHolder.tvHintTips.setVisibility(View.GONE);
        viewHolder.sendFailed.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE) ;
        return convertView ;
    }
}
