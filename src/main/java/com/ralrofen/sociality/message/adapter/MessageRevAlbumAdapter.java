/*
 * Builds the left-hand row for an incoming album-accept message (type 11). It inflates the album
 * layout, wires the avatar and the profile area to the listener passed in, shows or hides the send
 * time, chooses the avatar, and shows the body. MessageChatNewAdapter builds that listener with
 * true for this type only.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashMap;

public class MessageRevAlbumAdapter {
	private MessageBean messageBean = null;
	private View convertView;
	private LayoutInflater mInflater;
	private int position;
	private HashMap<Integer, Boolean> showTimeMap = null;
	private MessageUser userInfo;
	private Context context;


	public MessageRevAlbumAdapter(Context context, LayoutInflater mInflater, int position,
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

	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

		// Inflates a new row on every call; the convertView passed in is replaced, not reused.
		convertView = mInflater.inflate(
				R.layout.message_chatting_item_msg_album_left, null);
		ViewHolderRevWink viewHolder = new ViewHolderRevWink();
		viewHolder.mMyProfile = (RelativeLayout) convertView
				.findViewById(R.id.relativelayout_view_profile);
		viewHolder.mHeadIcon = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		viewHolder.tvContent = (TextView) convertView
				.findViewById(R.id.tv_chatcontent);
		viewHolder.tvSendTime = (TextView) convertView
				.findViewById(R.id.tv_sendtime);

		// The avatar and the profile area share one listener, so a tap on either does the same
		// thing.
		viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
		viewHolder.mMyProfile.setOnClickListener(OnClikeHead);
		convertView.setTag(viewHolder);

		// The null check prevents unboxing a missing entry; only ids mapped to true show the time.
		if (showTimeMap.get(messageBean.getId()) != null
				&& showTimeMap.get(messageBean.getId()) == true) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		// An exact, case-sensitive match on "support" swaps in a bundled avatar and stops the
		// avatar taking clicks; the profile area keeps its listener.
		if (userInfo.getUsername().equals("support")) {
			viewHolder.mHeadIcon.setImageResource(R.drawable.support_avatar);
			viewHolder.mHeadIcon.setClickable(false);
		} else {
			UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(),
					userInfo.getPhoto());
		}

		// Runs after the branch above, so for "LiveSupport" this drawable is the last image set.
		// Since that name does not equal "support", its avatar stays clickable.
		if (userInfo.getUsername().equals("LiveSupport")) {
			viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
		}

		try {
			// Always passes false here, while the sent-row builders derive this flag from the sign
			// of the message id.
			viewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(messageBean
					.getTime(), false));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.tvContent.setText(messageBean.getBody());
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


		return convertView;
	}

	protected class ViewHolderRevWink {
		public RelativeLayout mMyProfile;
		public TextView tvUserName, tvSendTime, tvContent;
		public ImageView mHeadIcon;
	}

}
