/*
 * Builds the right-hand row for an outgoing album request or accept message (type 14). It inflates
 * the album layout, shows or hides the send time from showTimeMap, sets the current user's header
 * through UserBaseInfoManager.setHeader with false, and shows the body as plain text. No click
 * listeners are attached.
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
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageMeSentAlbumAdapter {
	private MessageBean messageBean = null;
	private View convertView;
	private LayoutInflater mInflater;
	private int position;
	private HashMap<Integer, Boolean> showTimeMap = null;
	private Context context;
	private MessageUser userInfo;


	public MessageMeSentAlbumAdapter(Context context, LayoutInflater mInflater, int position,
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
				R.layout.message_chatting_item_msg_album_right, null);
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

		// The null check must come first: the map holds Boolean objects, and comparing a missing
		// entry with true would unbox null and throw. For example, an id mapped to true shows the
		// time, and an id with no entry or with false hides it.
		if (showTimeMap.get(messageBean.getId()) != null
				&& showTimeMap.get(messageBean.getId()) == true) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		UserBaseInfoManager.setHeader(viewHolder.mHeadIcon, false);

		try {
			// The second argument is true for ids of 0 or more and false for negative ids. On a
			// ParseException the trace is printed and the time view keeps whatever text the layout
			// gave it.
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean
					.getTime(), messageBean.getId() >= 0));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.tvContent.setText(messageBean.getBody());
		// Clears any compound drawables on the content view so only the body text shows.
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


		return convertView;
	}

	class ViewHolderMeSendWink {
		public TextView tvUserName, tvSendTime, tvContent, tvHintTips;
		public Button sendFailed;
		public ImageView mHeadIcon;
	}

}
