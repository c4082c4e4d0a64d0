/*
 * Builds one chat-list row for a text message the current user sent, shown with the user's own
 * avatar. Besides the body and an optional send time, the row shows a resend button, a progress
 * bar and a hint label, and the message's send state decides which of these are visible. The
 * constructor stores the inputs and get() does the work. Tapping resend passes the message to the
 * activity's MessageChatResend, along with a Runnable that swaps the button for the progress bar,
 * and tapping the avatar opens the "MyProfile" page.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageChatActivity;

import java.text.ParseException;
import java.util.HashMap;

public class MessageSentAdapter {
    private LayoutInflater mInflater;
    private int position = 0 ;
    private MessageUser userInfo ;
    private MessageBean messageBean ;
    private HashMap<Integer,Boolean> showTimeMap ;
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
     * Only stores its arguments; the context must be a BaseActivity for the avatar click in get()
     * to work.
     */
    public MessageSentAdapter (Context context , LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer,Boolean> showTimeMap, MessageUser userInfo){
        this.mInflater = mInflater ;
        this.position = position ;
        this.convertView = convertView ;
        this.messageBean = messageBean ;
        this.showTimeMap = showTimeMap ;
        this.userInfo = userInfo ;
        this.context = context ;
    }

    private View convertView ;

    /**
     * The resend callback is final so that the anonymous click listener below can use it.
     */
    public View get(final MessageChatActivity.MessageChatResend resend){
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_text_right,null);
        // The holder is final because the resend Runnable changes its views later, after get() has
        // returned.
        final ViewHolderSend viewHolder = new ViewHolderSend() ;
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
        viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.sendFailed = (Button)convertView.findViewById(R.id.message_send_failed_btn) ;
        viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.message_send_failed_progress) ;
        viewHolder.tvHintTips = (TextView)convertView.findViewById(R.id.message_chat_tips) ;
        convertView.setTag(viewHolder);

        // The null check avoids unboxing a missing Boolean; a message id absent from the map hides
        // the time.
        if(showTimeMap.get(messageBean.getId()) !=null &&showTimeMap.get(messageBean.getId()) == true){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        //设置自己的图片
        UserBaseInfoManager.setHeader(viewHolder.mHeadIcon,false);

        try {
            // The flag is true only for ids of 0 or more, so id 5 passes true and id -1 passes
            // false.
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(),messageBean.getId() >= 0));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // MsgPubilcClass.showContent sets the body on the text view, and the next line then clears
        // any compound drawables.
        MsgPubilcClass.showContent(messageBean.getBody (), viewHolder.tvContent) ;

        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Each send state sets the resend button, hint and progress bar together. -2 shows only
        // the resend button. States with hint text pick a string resource named for their code.
        if (-2 == messageBean.getSendState()) { //未成功接收
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else if (1001 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.request_failed);
        } else if (2006 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_sender_is_blocked);
        }else if(2004 == messageBean.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2004);
        } else if (-3 == messageBean.getSendState()){
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_self_block_member);
        }else if (-4 == messageBean.getSendState()){
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_self_hide_profile);
        }else if (-5 == messageBean.getSendState()){
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.sendFailed.setVisibility(View.GONE);
        }
        else if (2007 == messageBean.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2007);
        }
        else if (2003 == messageBean.getSendState()
                    || 2005 == messageBean.getSendState()) {
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2003_2005);
        }else if(3001 == messageBean.getSendState() ||
                3002 == messageBean.getSendState() ||
                3003 == messageBean.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_3001_3002_3003);
        }
        else {//成功接收
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE) ;
        }

        // The listener is attached even when the button is hidden. Its Runnable hides the button
        // and shows the progress bar only when sendMessageAgain runs it.
        viewHolder.sendFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend.sendMessageAgain(messageBean,new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.sendFailed.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // The cast throws ClassCastException if the stored context is not a BaseActivity.
        viewHolder.mHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).openPage("MyProfile",Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });

        return convertView ;
    }
}
