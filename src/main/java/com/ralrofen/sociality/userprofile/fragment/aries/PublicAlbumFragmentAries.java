/*
 * Shows a viewed user's public album on top of AlbumBaseFragment, which supplies the album,
 * empty-view and bean fields used here. The factory stores both profile beans as serializable
 * arguments. initParams takes the picture list from the profile bean before the base setup runs
 * and switches to the empty view when that list is empty. viewCreated makes the same switch and
 * also posts a NoPhotoEvent when the item bean reports a picture count of "0". requestPage reloads
 * the profile by user id through the inherited callback, and the empty view's background is chosen
 * from the gender code.
 */
package com.ralrofen.sociality.userprofile.fragment.aries;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.event.NoPhotoEvent;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

import org.greenrobot.eventbus.EventBus;

public class PublicAlbumFragmentAries extends AlbumBaseFragment {

	/**
	 * A public no-argument constructor lets the framework recreate the fragment; its data comes
	 * only through the arguments bundle.
	 */
	public PublicAlbumFragmentAries() {

	}

	/**
	 * The argument keys "user_profile" and "user_profile_item" are the same ones
	 * UserProfileFragmentAries uses when it reads its own arguments.
	 */
	public static PublicAlbumFragmentAries getInstance(
			UserProfileBean userProfileBean,
			UserProfileItemBean userProfileItemBean) {
		PublicAlbumFragmentAries mPublicAlbumFragmentAries = new PublicAlbumFragmentAries();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_profile", userProfileBean);
		bundle.putSerializable("user_profile_item", userProfileItemBean);
		mPublicAlbumFragmentAries.setArguments(bundle);
		return mPublicAlbumFragmentAries;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_public_aries,
				container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
		// True only for the exact string "0"; a null or empty count, or a value such as "00",
		// leaves the album visible.
		boolean noPhoto = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0") ? true : false;
		if (noPhoto) {
			// The event is posted only from this path, so an empty picture list that comes with a
			// nonzero count hides the album without notifying subscribers.
			EventBus.getDefault().post(new NoPhotoEvent(true));
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
			setHeadView();
		}
	}

	@Override
	public View getAlbumItemView() {
		// Inflated with a null parent, so the item root's layout parameters are not applied at
		// inflation time.
		return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
	}

	@Override
	protected void requestPage() {
		// Skips the request when the fragment has no activity attached.
		if (mActivity != null) {
			RequestHelper.requestUserProfile(new HttpHelper(), userProfileItemBean.getUsr_id(), mCustomRequestCallBack);
		}
	}

	@Override
	protected void initParams() {
		// Assigned before super.initParams so the base setup works on this profile's pictures.
		listPictures = userProfileBean.getPictures();
		super.initParams();
		// A null list counts as zero pictures, the same as an empty one.
		int pictureSize = listPictures == null ? 0 : listPictures.size();
		// no pictures: show empty view
		if (pictureSize <= 0) {
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
			setHeadView();
		}
	}

	/**
	 * Any code other than "1", "2" or "16", including null, falls back to the man background;
	 * calling equals on the literal avoids a null check.
	 */
	private void setHeadView() {
		// empty view
		if ("1".equals(userProfileItemBean.getGender())) {
			// default woman background
			tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_woman);
		} else if ("2".equals(userProfileItemBean.getGender())) {
			// default man background
			tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_man);
		} else if ("16".equals(userProfileItemBean.getGender())) {
			// default couple background
			tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_couple);
		} else {
			// default man background
			tvEmpty.setBackgroundResource(R.drawable.profile_browse_user_man);
		}
	}

}
