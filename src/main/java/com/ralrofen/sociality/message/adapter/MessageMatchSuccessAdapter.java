/*
 * Builds the row for a match-success message: the other user's avatar, the current user's avatar,
 * and a two-line text that names the other user. MessageChatNewAdapter uses this one builder for
 * type 12 in both directions, and it never reads the send time.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.message.R;

import java.util.HashMap;

public class MessageMatchSuccessAdapter {
	private MessageBean messageBean = null;
	private View convertView;
	private LayoutInflater mInflater;
	private int position;
	private HashMap<Integer, Boolean> showTimeMap = null;
	private MessageUser userInfo;
	private Context context;


	public MessageMatchSuccessAdapter(Context context, LayoutInflater mInflater, int position,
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
	 * Inflates a new row on every call and tags it with a new holder; the convertView given to the
	 * constructor is replaced rather than reused.
	 */
	public View get() {
		convertView = mInflater.inflate(
				R.layout.message_chatting_item_msg_match_left, null);
		ViewHolderMatchSuccess viewHolder = new ViewHolderMatchSuccess();
		viewHolder.mYouImage = (ImageView) convertView
				.findViewById(R.id.user_header);
		viewHolder.mMeImage = (ImageView) convertView
				.findViewById(R.id.my_header);

		viewHolder.mMactchMessage = (TextView) convertView
				.findViewById(R.id.tv_mactchmessage);

		convertView.setTag(viewHolder);


		// The first line is built from userInfo's username, so a username u gives "You and u like
		// each other", and the second line comes from a string resource.
		String matchstr = context.getString(R.string.LetsMeet_Match_success3);
		viewHolder.mMactchMessage
				.setText("You and "+userInfo.getUsername()+" like each other\n"+matchstr);

		// The left image shows userInfo, the user named in the text.
		UserBaseInfoManager.setUserHeader(viewHolder.mYouImage, userInfo.getGender(),
				userInfo.getPhoto());

		// The current user's avatar is the icon of the first picture in the cached user bean. With
		// no pictures or a null icon, an empty string is passed to setUserHeader along with the
		// gender.
		String HeadImg = "";
		if (CacheUtils.getInstance().getUserBean().getPictures().size() > 0
				&& ((PictureBean) CacheUtils.getInstance().getUserBean().getPictures().get(0)).getIcon() != null) {
			HeadImg = ((PictureBean) CacheUtils.getInstance().getUserBean().getPictures().get(0)).getIcon();
		}
		UserBaseInfoManager.setUserHeader(viewHolder.mMeImage, CacheUtils.getInstance().getUserBean().getGender(),
				HeadImg);

		return convertView;
	}

	class ViewHolderMatchSuccess {
		public View mMatchView;
		public ImageView mYouImage, mMeImage;
		public TextView mMactchMessage;
	}

}
