/*
 * Runs a two-step profile setup, a photo-upload step and a text-profile step, both swapped into
 * the same container, lnlContentView. getExtraData reads the about bean from the intent before
 * initUI uses it. initUI picks the first step from the cached user. Existing pictures lead
 * straight to the text form, a stored skip flag goes through onPhotoUploadedSuccessful, and
 * otherwise the upload fragment is shown. The fragments report back through the
 * OnInitUserProfileListener callbacks, and the activity finishes once the three text fields are
 * already filled or the form is submitted.
 */
package com.ralrofen.sociality.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.callback.OnInitUserProfileListener;
import com.ralrofen.sociality.main.fragment.CompleteProfileFragment;
import com.ralrofen.sociality.main.fragment.UploadPhotoFragment;

@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends BaseActivity implements
		OnInitUserProfileListener {
	public static final String ARG_USER_PROFILE_ABOUT_BEAN = "arg_user_profile_about_bean";
	private UserProfileAboutBean aboutBean;
	private CompleteProfileFragment mCompleteProfileFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because a window feature has to be requested before any
		// content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExtraData() {
		super.getExtraData();
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the intent carries no such extra.
			aboutBean = (UserProfileAboutBean) intent
					.getSerializableExtra(ARG_USER_PROFILE_ABOUT_BEAN);
		}
	}

	@Override
	protected void initUI() {
		// Fills the screen and uses a fully transparent background, since colour 0 has alpha 0.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Created up front so that both initUI and onPhotoUploadedSuccessful can place the same
		// form instance.
		mCompleteProfileFragment = CompleteProfileFragment.newInstance(aboutBean);
		UserBean userBean = CacheUtils.getInstance().getUserBean();

		// With no cached user, nothing is put into the container.
		if(userBean != null) {
			// Remembers per user whether the photo upload step was skipped
			SharedPreferences pre = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
			boolean isSkipped =  pre.getBoolean(userBean.getUsr_id()+"_isSkipped", false);
			// Existing pictures take precedence over the skip flag, so a user with photos never
			// sees the upload step.
			if(userBean.getPictures() != null && userBean.getPictures().size() > 0){
				// commitAllowingStateLoss lets the swap go through even after the activity state
				// has been saved.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.lnlContentView,mCompleteProfileFragment)
						.commitAllowingStateLoss();
			}else if(isSkipped){
				onPhotoUploadedSuccessful();
			}else{
				UploadPhotoFragment mUploadPhotoFragment = new UploadPhotoFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.lnlContentView, mUploadPhotoFragment)
						.commitAllowingStateLoss();
			}
		}

	}

	@Override
	public void onSkipClickListener(View view) {
		onPhotoUploadedSuccessful();
	}

	@Override
	public void onPhotoUploadedSuccessful() {
		// If headline, about-me and about-my-match are all non-empty, the text step is not needed
		// and the activity closes instead.
		if(!TextUtils.isEmpty(aboutBean.getHeadline()) && !TextUtils.isEmpty(aboutBean.getAbout_me()) && !TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
	}

	@Override
	public void onCompletedProfileListener() {
		// Called by the form after a successful submit.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so this screen cannot be left with it
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
