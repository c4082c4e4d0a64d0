/*
 * Builds the right-hand row for an outgoing wink (type 4). It follows the same steps as the
 * sent-album row, but with the wink layout. A tap on the user's own header opens the "MyProfile"
 * page.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageMeSentWinkAdapter {
	private MessageBean messageBean = null;
	private View convertView;
	private LayoutInflater mInflater;
	private int position;
	private HashMap<Integer, Boolean> showTimeMap = null;
	private MessageUser userInfo;
	private Context context;


	public MessageMeSentWinkAdapter(Context context, LayoutInflater mInflater, int position,
			View convertView, ViewGroup parent, MessageBean messageBean, HashMap<Integer, Boolean> showTimeMap,
			MessageUser userInfo) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.showTimeMap = showTimeMap;
		this.userInfo = userInfo;
		this.context = context;
	}

	/**
	 * Inflates a new row on every call; the convertView passed in is replaced, not reused.
	 */
	public View get() {

		convertView = mInflater.inflate(
				R.layout.message_chatting_item_msg_wink_right, null);
		ViewHolderMeSendWink viewHolder = new ViewHolderMeSendWink();

		viewHolder.mHeadIcon = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		viewHolder.tvSendTime = (TextView) convertView
				.findViewById(R.id.tv_sendtime);
		viewHolder.tvContent = (TextView) convertView
				.findViewById(R.id.tv_chatcontent);
		viewHolder.sendFailed = (Button) convertView
				.findViewById(R.id.message_send_failed_btn);
		viewHolder.tvHintTips = (TextView) convertView
				.findViewById(R.id.message_chat_tips);
		convertView.setTag(viewHolder);

		// The null check guards the unboxing that follows: a message id missing from the map hides
		// the time instead of throwing.
		if (showTimeMap.get(messageBean.getId()) != null
				&& showTimeMap.get(messageBean.getId()) == true) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		UserBaseInfoManager.setHeader(viewHolder.mHeadIcon, false);

		try {
			// The flag is true for ids of 0 or more and false for negative ones. A ParseException
			// only prints its trace, so the time view keeps its layout text.
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean
					.getTime(), messageBean.getId() >= 0));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.tvContent.setText(messageBean.getBody());
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// The handler casts context to BaseActivity, so this builder must be given an activity
		// that extends BaseActivity. Any other Context fails with a ClassCastException on the
		// first tap, not when the row is built.
		viewHolder.mHeadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((BaseActivity) context).openPage("MyProfile",
						Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		});

		return convertView;
	}

	class ViewHolderMeSendWink {
		public TextView tvUserName, tvSendTime, tvContent, tvHintTips;
		public Button sendFailed;
		public ImageView mHeadIcon;
	}

}
