/*
 * Builds the list row for a received image message. get() inflates the left-side image layout,
 * binds the send-time visibility and text and the sender avatar, and wires the image button to
 * open the picture full screen. The image address is not stored on the bean; it is cut out of the
 * body's HTML each time the button is clicked.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.dialog.FullImageSingleDialog;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevImageAdapter {
    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer,Boolean> showTimeMap;
    private MessageUser userInfo;
    private Context context;

    public  MessageRevImageAdapter(Context context, LayoutInflater mInflater,
                                int position, View convertView,
                                ViewGroup parent, MessageBean messageBean,
                                HashMap<Integer,Boolean> showTimeMap,MessageUser userInfo) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.showTimeMap = showTimeMap;
        this.userInfo = userInfo;
        this.context = context;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

        // Each call inflates a new row without a parent, and the convertView passed to the
        // constructor is overwritten.
        convertView = mInflater.inflate(R.layout.message_chatting_item_msg_img_left, null);
        final ViewHolderRevImage viewHolder = new ViewHolderRevImage();
        viewHolder.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.tvImageBtn = convertView.findViewById(R.id.image_btn);
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
        convertView.setTag(viewHolder);
        // An id with no entry in showTimeMap hides the time, and the null test prevents unboxing a
        // missing Boolean.
        if(showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(),userInfo.getPhoto());

        // If parsing the time fails, the trace is printed and the time view keeps the layout's
        // text.
        try {
            viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean.getTime(),false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.tvImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the text between the first src=" and the next quote. For a body of <img
                // src="a.jpg"> the first substring yields a.jpg"> and the second yields a.jpg. The
                // body must contain both markers; with no closing quote, substring(0, -1) throws.
                String head = "src=\"";
                String tempStr = messageBean.getBody().substring(messageBean.getBody().indexOf(head) + head.length());
                new FullImageSingleDialog(context, tempStr.substring(0,tempStr.indexOf("\"")), null,true).show();
            }
        });
        // Named accounts get a fixed background drawn after the normal avatar. getUsername() must
        // not be null, and if both checks match the second one wins.
        if(userInfo.getUsername().equals("support") || userInfo.getUserid() == 219511){
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
        }
        if(userInfo.getUsername().equals("LiveSupport") || userInfo.getUserid() == 90179161){
            viewHolder.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livesupport_avatar));
        }
        return convertView;
    }

    class ViewHolderRevImage {
        public TextView tvSendTime;
        public TextView tvUserName;
        public View mHeadIcon;
        public View tvImageBtn;

    }
}
