/*
 * Prompts for a first profile photo during setup. Tapping the image or the first tip opens the
 * image selector page. The fragment then listens on the event bus for a CropedServiceEvent, and
 * when one carries a bitmap it parses the uploaded picture and puts it first in the cached user's
 * pictures. It then saves the cache and updates the views, and after 3000 ms the handler calls
 * onPhotoUploadedSuccessful. Skipping stores a per-user flag in the preferences file the activity
 * reads, then calls onSkipClickListener.
 */
package com.ralrofen.sociality.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PicturesBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.callback.OnInitUserProfileListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragment extends BaseFragment{
	/**
	 * Message code for moving on after an upload.
	 */
	private final static int MSG_UPLOADED_PHOTO = 1;
	/**
	 * Delay in milliseconds before the next step is shown.
	 */
	private final static int GOTO_NEXT_PAGE_TIMEOUT = 3000;

	@BindViewById(id = "ivUploadPhoto")
	private ImageView ivUploadPhoto;
	@BindViewById(id = "ivUploadPhotoMask")
	private ImageView ivUploadPhotoMask;
	@BindViewById(id = "tvUploadPhotoTipsOne")
	private TextView tvUploadPhotoTipsOne;
	@BindViewById(id = "tvUploadPhotoTipsTwo")
	private TextView tvUploadPhotoTipsTwo;
	@BindViewById(id = "tvSkip")
	private TextView tvSkip;

	private int defaultIcon;
	private OnInitUserProfileListener mOnInitUserProfileListener;
	private UserBean userBean;
	private SharedPreferences pre;

	/**
	 * Created with the default constructor, so it posts to the looper of the thread that creates
	 * the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPLOADED_PHOTO:
					// Null once detached, in which case the delayed message does nothing.
					if(mOnInitUserProfileListener != null){
						mOnInitUserProfileListener.onPhotoUploadedSuccessful();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_upload_photo, container, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lp);
		return contentView;
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// Registered here; unregistering happens in both onDetach and onDestroy.
		EventUtils.registerEventBus(this);
		userBean = CacheUtils.getInstance().getUserBean();
		if(userBean != null){
			// The gender code selects the add-photo drawable, and any code other than the three
			// listed gets the default button.
			defaultIcon = "2".equals(userBean.getGender())?R.drawable.letsmeet_addphoto_button
					:"1".equals(userBean.getGender())
					?R.drawable.letsmeet_addphoto_button_female
					:"16".equals(userBean.getGender())
					?R.drawable.letsmeet_addphoto_button_couple
					:R.drawable.letsmeet_addphoto_button;
			ivUploadPhoto.setImageResource(defaultIcon);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (!(activity instanceof OnInitUserProfileListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnInitUserProfileListener");
		}
		mOnInitUserProfileListener = (OnInitUserProfileListener) activity;
	}

	@Override
	public void onDetach() {
		mOnInitUserProfileListener = null;
		EventUtils.unregisterEventBus(this);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		EventUtils.unregisterEventBus(this);
		super.onDestroy();
	}

	@OnClickEvent(ids = { "ivUploadPhoto","tvSkip","tvUploadPhotoTipsOne" })
	public void onClickEvent(View view) {
		int id = view.getId();
		if(id == R.id.ivUploadPhoto || id == R.id.tvUploadPhotoTipsOne){
			Bundle bundle = new Bundle();
			bundle.putInt("ImageSelectorCallFrom", 36);
			ActivityUtils.openPage(getContext(),"ImageSelector",bundle);
		}else if(id == R.id.tvSkip){
			if(mOnInitUserProfileListener != null){
				// Same file name and "<usr_id>_isSkipped" key that InitUserProfileActivity.initUI
				// reads, so the skip is remembered the next time the setup opens.
				pre = getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
				// Looks the user up again if viewCreated found none in the cache.
				if(userBean == null){
					userBean = CacheUtils.getInstance().getUserBean();
				}
				if(userBean != null){
					// commit writes synchronously, so the flag is stored before the host switches
					// steps.
					pre.edit().putBoolean(userBean.getUsr_id()+"_isSkipped",true).commit();
				}
				mOnInitUserProfileListener.onSkipClickListener(view);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploaded(CropedServiceEvent event) {
		if (event == null
				|| !TextUtils.isEmpty(event.jsonResult)) {
			// Only results carrying a cropped bitmap are acted on.
			if(event.cropedBitmap != null){
				PicturesBean picturesBean = JSONObject.parseObject(event.jsonResult, PicturesBean.class);
				// Index 0 puts the new picture at the front of the user's list.
				CacheUtils.getInstance().getUserBean().addPictures(0,picturesBean.getPicture());
				UserBaseInfoManager.notifyHeaderView();
				CacheUtils.getInstance().updateUserBean();

				tvUploadPhotoTipsOne.setText(R.string.complete_profile_upload_photo_successful);
				tvUploadPhotoTipsTwo.setVisibility(View.INVISIBLE);
				tvSkip.setVisibility(View.GONE);

				ivUploadPhotoMask.setVisibility(View.VISIBLE);
				UserBaseInfoManager.setNormalPicture(ivUploadPhoto,picturesBean.getPicture(),false,true);

				// The bitmap is released once the views have been updated from the parsed picture.
				event.cropedBitmap.recycle();
				// Moves on to the next step after a short delay
				Message message = new Message();
				message.what = MSG_UPLOADED_PHOTO;
				mHandler.sendMessageDelayed(message,GOTO_NEXT_PAGE_TIMEOUT);
			}
		}
	}
}
