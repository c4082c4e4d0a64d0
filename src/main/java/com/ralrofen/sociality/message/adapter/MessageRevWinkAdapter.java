/*
 * Builds one chat-list row for a wink received from another user, from a layout that holds an
 * avatar, a send time, the message text and a reply-with-wink button. The constructor only stores
 * the row's inputs, and get() does all the work, so get() must come after construction. The shared
 * showTimeMap, keyed by message id, decides whether the time label shows. A reply tap posts a
 * UserWinkEvent on the default EventBus and then hands a profile built from the message's sender
 * to XMPPUtils.wink.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MessageRevWinkAdapter {
    private LayoutInflater mInflater;
    private int position = 0 ;
    private MessageUser userInfo ;
    private MessageBean messageBean ;
    private HashMap <Integer,Boolean> showTimeMap ;
    private Context context ;

    /**
     * Holds the row's child views and is stored as the row's tag; tvUserName is never looked up
     * here, so it stays null.
     */
    protected class ViewHolderRevWink {
        public ImageView mHeadIcon ;
        public TextView tvSendTime ;
        public TextView tvContent;
        public Button btnReplyWithWink ;
        public TextView tvUserName ;
    }

    /**
     * Only stores its arguments; no view is built until get() runs.
     */
    public MessageRevWinkAdapter (Context context , LayoutInflater mInflater, int position, View convertView, ViewGroup parent, MessageBean messageBean, HashMap <Integer,Boolean> showTimeMap, MessageUser userInfo){
        this.mInflater = mInflater ;
        this.position = position ;
        this.convertView = convertView ;
        this.messageBean = messageBean ;
        this.showTimeMap = showTimeMap ;
        this.userInfo = userInfo ;
        this.context = context ;
    }

    private View convertView ;

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead){
        // A new row view is inflated on every call, with no parent, and it replaces the stored
        // convertView.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_wink_left,null);
        ViewHolderRevWink viewHolder = new ViewHolderRevWink() ;
        viewHolder.mHeadIcon = (ImageView)convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
        viewHolder.btnReplyWithWink = (Button)convertView.findViewById(R.id.btn_with_wink);

        // The caller's head-click listener is attached here, but the "support" branch below makes
        // the avatar non-clickable, so that listener does not fire for that user.
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);

        // Replying builds its data from messageBean.getMessageUser(), the sender on the message
        // itself, and not from the userInfo field that drives the avatar.
        viewHolder.btnReplyWithWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is an int turned into a String by concatenation with "", so id 42
                // becomes "42".
                UserProfileBean userProfileBean = new UserProfileBean() ;
                userProfileBean.getAccount().setUsername(messageBean.getMessageUser().getUsername());
                userProfileBean.getAccount().setUsr_id(""+messageBean.getMessageUser().getUserid());
                userProfileBean.getAccount().setGender(messageBean.getMessageUser().getGender());
                userProfileBean.getStatus().setIsBlocked ("" + messageBean.getSendState ()) ;
                userProfileBean.getPhoto().setPicture(messageBean.getMessageUser().getPhoto());

                // The event carries only the sender's id with isWinked set to 0, plus winkState
                // "1", and it is posted before the wink request starts.
                UserWinkEvent userWinkEvent = new UserWinkEvent() ;
                UserProfileItemBean userProfileItemBean = new UserProfileItemBean() ;
                userProfileItemBean.setUsr_id(""+messageBean.getMessageUser().getUserid());
                userProfileItemBean.setIsWinked(0);
                userWinkEvent.userProfileItemBean = userProfileItemBean ;
                userWinkEvent.winkState = "1" ;
                EventBus.getDefault().post(userWinkEvent);

                // The Runnable opens UserprofileOpenProfileDialog on the stored context, and it
                // runs only if XMPPUtils.wink calls it.
                XMPPUtils.wink(userProfileBean, new Runnable() {
                    @Override
                    public void run() {
                        UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog (context);
                        userprofileOpenProfileDialog.show();
                    }
                }, EventBus.getDefault());
            }
        });

        convertView.setTag(viewHolder);

        // Both checks are needed: get() returns a Boolean, and comparing a null Boolean with true
        // would unbox it and throw. An id missing from the map hides the time.
        if(showTimeMap.get(messageBean.getId()) !=null &&showTimeMap.get(messageBean.getId()) == true){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // userInfo.getUsername() must not be null, because equals is called on it. The "support"
        // user gets a fixed avatar instead of a loaded one.
        if(userInfo.getUsername().equals("support"))
        {
            viewHolder.mHeadIcon.setImageResource(R.drawable.support_avatar);
            viewHolder.mHeadIcon.setClickable(false);
        }else
        {
            UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
        }

        // This runs after the header was set through UserBaseInfoManager, so for "LiveSupport" the
        // fixed drawable replaces whatever that call set, while the avatar stays clickable.
        if(userInfo.getUsername().equals("LiveSupport"))
        {
            viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
        }

        // If parsing fails, the stack trace is printed and the time label keeps its layout text,
        // while the rest of the row is still filled in.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(), false));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.tvContent.setText(messageBean.getBody());
        // Passing 0 for all four sides removes any compound drawables from the text view.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        return convertView ;
    }
}
