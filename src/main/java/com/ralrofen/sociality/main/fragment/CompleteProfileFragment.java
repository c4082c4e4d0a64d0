/*
 * Shows an edit form for the headline, about-me and about-my-match texts, prefilled from the bean
 * passed in through newInstance. A focus listener records the active field in editType and shows
 * that field's counter. The shared text watcher uses editType to update the remaining-characters
 * count and then re-checks whether submitting is allowed. The complete button posts the three
 * texts through RequestHelper.updateProfile. On success it copies them into the cached user's
 * about bean, saves the cache, shows a toast and calls onCompletedProfileListener so the host can
 * finish.
 */
package com.ralrofen.sociality.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.activity.InitUserProfileActivity;
import com.ralrofen.sociality.main.callback.OnInitUserProfileListener;

import java.util.HashMap;
import java.util.Map;

public class CompleteProfileFragment extends BaseFragment {
	/**
	 * Codes telling the shared text watcher which field's counter to update.
	 */
	private final static int EDIT_TYPE_HEAD_LINE = 1;
	private final static int EDIT_TYPE_ABOUT_ME = 2;
	private final static int EDIT_TYPE_ABOUT_MY_MATCH = 3;

	@BindViewById(id = "svContent")
	private ScrollView svContent;
	@BindViewById(id = "etHeadline")
	private EditText etHeadline;
	@BindViewById(id = "tvHeadlineLimit")
	private TextView tvHeadlineLimit;

	@BindViewById(id = "etAboutMe")
	private EditText etAboutMe;
	@BindViewById(id = "tvAboutMeLimit")
	private TextView tvAboutMeLimit;

	@BindViewById(id = "etAboutMyMatch")
	private EditText etAboutMyMatch;
	@BindViewById(id = "tvAboutMyMatchLimit")
	private TextView tvAboutMyMatchLimit;

	@BindViewById(id = "btnComplete")
	private Button btnComplete;

	/**
	 * Counters display limit minus current length, e.g. a 12-character headline shows 60 - 12 =
	 * 48.
	 */
	private int headLineLimit = 60;
	private int aboutMeLimit = 2000;
	private int aboutMyMatchLimit = 2000;
	/**
	 * Starts at the headline until a focus change sets another field.
	 */
	private int editType = EDIT_TYPE_HEAD_LINE;

	private OnInitUserProfileListener mOnInitUserProfileListener;
	private UserProfileAboutBean aboutBean;

	/**
	 * The bean goes into the arguments bundle so it is restored along with the fragment, and
	 * onCreate reads it back.
	 */
	public static CompleteProfileFragment newInstance(UserProfileAboutBean aboutBean) {
		CompleteProfileFragment fragment = new CompleteProfileFragment();
		Bundle args = new Bundle();
		args.putSerializable(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN,aboutBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must implement the callback interface, otherwise attaching fails with
		// ClassCastException.
		if (!(activity instanceof OnInitUserProfileListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnInitUserProfileListener");
		}
		mOnInitUserProfileListener = (OnInitUserProfileListener) activity;
	}

	@Override
	public void onDetach() {
		// Cleared so callbacks arriving after detach, such as the network response, find null and
		// skip the host.
		mOnInitUserProfileListener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Stays null when no bean was passed; viewCreated then skips both prefill and listener
			// setup.
			aboutBean = (UserProfileAboutBean) getArguments().getSerializable(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN);
		}
	}

	 @Override
	 protected View createView(LayoutInflater inflater, ViewGroup container,
			 			Bundle savedInstanceState) {
		 View contentView = inflater.inflate(R.layout.fragment_complete_profile, container, false);
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 contentView.setLayoutParams(lp);
		 return contentView;
	 }

	 @Override
	 protected void viewCreated(View view, Bundle savedInstanceState) {
		if(aboutBean != null){
			if(!TextUtils.isEmpty(aboutBean.getHeadline())){
				etHeadline.setText(aboutBean.getHeadline());
				// Same arithmetic as the watcher, e.g. a 25-character saved headline shows 35.
				tvHeadlineLimit.setText(headLineLimit - aboutBean.getHeadline().length()+"");
			}

			if(!TextUtils.isEmpty(aboutBean.getAbout_me())){
				etAboutMe.setText(aboutBean.getAbout_me());
				tvAboutMeLimit.setText(aboutMeLimit - aboutBean.getAbout_me().length()+"");
			}

			if(!TextUtils.isEmpty(aboutBean.getAbout_my_match())){
				etAboutMyMatch.setText(aboutBean.getAbout_my_match());
				tvAboutMyMatchLimit.setText(aboutMyMatchLimit - aboutBean.getAbout_my_match().length()+"");
			}

			// Listeners are added after the prefill, so the setText calls above do not reach
			// afterTextChanged.
			etHeadline.setOnFocusChangeListener(mOnFocusChangeListener);
			etAboutMe.setOnFocusChangeListener(mOnFocusChangeListener);
			etAboutMyMatch.setOnFocusChangeListener(mOnFocusChangeListener);

			etHeadline.addTextChangedListener(mTextWatcher);
			etAboutMe.addTextChangedListener(mTextWatcher);
			etAboutMyMatch.addTextChangedListener(mTextWatcher);
		}
	 }

	 // Tracks which field is being edited and shows only its remaining-characters counter
	 private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		 @Override
		 public void onFocusChange(View v, boolean hasFocus)
		 {
			 int id = v.getId();
			 // Falls back to the headline counter if the view id matches none of the three fields.
			 TextView tv = tvHeadlineLimit;
			 if(id == R.id.etAboutMe){
				 editType = EDIT_TYPE_ABOUT_ME  ;
				 tv = tvAboutMeLimit;
			 }else if(id == R.id.etAboutMyMatch){
				 editType = EDIT_TYPE_ABOUT_MY_MATCH;
				 tv = tvAboutMyMatchLimit;
			 }else if(id == R.id.etHeadline){
				 editType = EDIT_TYPE_HEAD_LINE;
				 tv = tvHeadlineLimit;
			 }
			 // Each field shows its counter while focused and hides it on losing focus, so at most
			 // the focused field's counter stays visible.
			 if(hasFocus)
			 {
				 tv.setVisibility(View.VISIBLE);
			 }
			 else if(!hasFocus)
			 {
				 tv.setVisibility(View.INVISIBLE);
			 }
		 }
	 };
	 private TextWatcher mTextWatcher = new TextWatcher() {
		 @Override
		 public void onTextChanged(CharSequence s, int start, int before, int count) {

		 }

		 @Override
		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		 }

		 @Override
		 public void afterTextChanged(Editable s) {
			 // One watcher serves all three fields, so the counter is chosen by editType rather
			 // than by which field s belongs to.
			 switch (editType) {
				 case EDIT_TYPE_HEAD_LINE:
					 tvHeadlineLimit.setText((headLineLimit - s.length()) +"");
					 break;
				 case EDIT_TYPE_ABOUT_ME:
					 tvAboutMeLimit.setText((aboutMeLimit - s.length())+"");
					 break;
				 case EDIT_TYPE_ABOUT_MY_MATCH:
					 tvAboutMyMatchLimit.setText((aboutMyMatchLimit - s.length())+"");
					 break;
			 }
			 changeSubmitBtnStatus();
		 }
	 };

	 // Submitting requires at least 10 characters in each field
	 private void changeSubmitBtnStatus(){
		 // All three fields must reach 10 characters, e.g. a 9-character headline keeps the button
		 // disabled whatever the other two hold.
		 if(etHeadline.getText().length() >= 10 && etAboutMyMatch.getText().length() >= 10
		 && etAboutMe.getText().length() >= 10){
			 btnComplete.setEnabled(true);
		 }else{
			 btnComplete.setEnabled(false);
		 }
	 }

	@OnClickEvent(ids = { "btnComplete" })
	public void onClickEvent(View view) {
		// Sent as the request fields title, about and match_about.
		Map<String,String> params = new HashMap<String,String>();
		params.put("title",etHeadline.getText().toString());
		params.put("about",etAboutMe.getText().toString());
		params.put("match_about",etAboutMyMatch.getText().toString());
		RequestHelper.updateProfile(new HttpHelper(), params, new CustomRequestCallBack(mContext) {
			@Override
			public void onSuccess(String result) {
				// Updates the cached user's about bean in place and then persists it with
				// updateUserBean, so the activity's completeness check sees the new texts.
				UserProfileAboutBean aboutBean = CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout();
				aboutBean.setHeadline(etHeadline.getText().toString());
				aboutBean.setAbout_me(etAboutMe.getText().toString());
				aboutBean.setAbout_my_match(etAboutMyMatch.getText().toString());
				CacheUtils.getInstance().updateUserBean();
				ToastUtils.textToast(CompleteProfileFragment.this.mContext,R.string.Submitted_successfully);
				// The fragment may have been detached before the response arrived.
				if(mOnInitUserProfileListener != null){
					mOnInitUserProfileListener.onCompletedProfileListener();
				}
			}

			@Override
			public void onError(ErrorBean errorBean) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
}
