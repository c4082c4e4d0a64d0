/*
 * Builds the left-side chat row for a received message whose type has no dedicated layout. The row
 * shows a fixed placeholder text instead of the body. The avatar comes from the partner's gender
 * and photo, and the avatar and the view-profile button both call the head-click listener passed
 * to get. The timestamp follows a visibility map shared by message id, and two accounts, matched
 * by username or numeric id, get a fixed avatar background.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageUnKnowTypeAdapter{

    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer,Boolean> showTimeMap;
    private MessageUser userInfo;
    private Context context;

    public MessageUnKnowTypeAdapter(Context context,LayoutInflater inflater, int position,View convertView,ViewGroup parent,MessageBean messageBean, HashMap<Integer,
            Boolean> showTimeMap,MessageUser userInfo) {
        this.mInflater = inflater;
        this.position=position;
        this.convertView=convertView;
        this.messageBean=messageBean;
        this.showTimeMap=showTimeMap;
        this.userInfo=userInfo;
        this.context=context;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead){
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_unknow_left, null);
        MessageUnKnowTypeAdapter.ViewHolderUnknowType viewHolder = new MessageUnKnowTypeAdapter.ViewHolderUnknowType();
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.viewProfileBtn = (Button) convertView.findViewById(R.id.tv_view_profile_btn);
        // The avatar and, further down, the view-profile button share one listener, so both lead
        // to the same action.
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
        convertView.setTag(viewHolder);
        // The map may lack this id, so the null test guards the unboxing; a missing entry hides
        // the time.
        if (showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        //设置用户头像
        UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon,userInfo.getGender(),userInfo.getPhoto());
        // 设置消息发送时间
        try {
            // Unlike the sent-image row, the flag is always false here, whatever the message id.
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(), false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //设置ChatContent
        viewHolder.tvContent.setText(R.string.Unknow_message_body);
        // Clears any compound drawables the layout declares, so only the placeholder text shows.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        //设置viewBtn监听
        viewHolder.viewProfileBtn.setOnClickListener(OnClikeHead);
        // Either the username or the id is enough to match; both checks run in order, so a user
        // matching both ends with the second drawable as background.
        if (userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511) {
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }
        if (userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161) {
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
        }
        return convertView;
    }

    class ViewHolderUnknowType {
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public Button viewProfileBtn;
    }

}
