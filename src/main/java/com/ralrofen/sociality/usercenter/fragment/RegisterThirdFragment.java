/*
 * Third registration step: it collects email, username and password, checks each field when it
 * loses focus, and then posts everything gathered in the RegisterBean singleton, plus any
 * FacebookBean data, as one register request. Email and username are first checked locally, then
 * sent to the server's availability check, and a successful check stores the value back into
 * RegisterBean. The keyboard chains the fields email, username, password through view tags and
 * onEditorAction, and the password field's GO action submits just like the confirm button. On
 * success a UserBean built from the response and RegisterBean is cached, the main page opens and
 * the singleton is cleared.
 */
package com.ralrofen.sociality.usercenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulEdittextWithIcon;
import com.ralrofen.sociality.lib.widget.BeautifulEmailEdittext;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;

/**
 * 注册界面，第三步
 */
public class RegisterThirdFragment extends BaseFragment implements View.OnClickListener, ActivityIntentConfig, IntentExtraDataKeyConfig,
		ACacheKeyConfig, TextView.OnEditorActionListener {
	/**
	 * These id strings must match resource names in register_third_view; the three clickable ones
	 * are also listed in the OnClickEvent annotation on onClick, which is how clicks reach that
	 * method.
	 */
	@BindViewById(id = "Privacy_policy")
	private TextView mTextViewPrivacyPolicy;// 隐私条款
	@BindViewById(id = "Service_agreement")
	private TextView mTextViewServiceAgreement;// 服务条款
	@BindViewById(id = "edittext_email")
	private BeautifulEmailEdittext mEdittextWithIconEmail;
	@BindViewById(id = "edittext_username")
	private BeautifulEdittextWithIcon mEdittextWithIconUsername;
	@BindViewById(id = "edittext_password")
	private BeautifulEdittextWithIcon mEdittextWithIconPassword;
	@BindViewById(id = "textViewErrorPrompt")
	private TextView mTextViewErrorPrompt;
	@BindViewById(id = "register_third_confirm_btn")
	private Button button;

	/**
	 * One helper carries both the availability checks and the final register request, so the 60000
	 * ms timeout set in viewCreated applies to all of them.
	 */
	private HttpHelper httpHelper = new HttpHelper();
	boolean isEmailRight = false;
	boolean isUserNameRight = false;
	boolean isPasswordNone = true;
	/**
	 * Filled on every focus change of the matching field; the availability callbacks read these
	 * fields when the response arrives, so they store whatever the most recent focus change
	 * captured.
	 */
	String strEmail;
	String strUsername;
	String strPassword;
	RegisterCallback callBack;
	/**
	 * Created in viewCreated and shown only by register2Server; each register callback path
	 * (success, error, failure) cancels it.
	 */
	CustomProgressDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement RegisterCallback, the cast throws, the trace
			// is printed and callBack stays null while attaching carries on.
			callBack = (RegisterCallback) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.register_third_view, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		Activity activity = this.getActivity();
		httpHelper.configTimeout(60000);
		loadingDialog = ProgressDialogUtil.getCustomProgressDialog(activity);

		// 设置输入框显示图标等信息
		mEdittextWithIconEmail.setHint(R.string.Email_address);
        mEdittextWithIconEmail.setDefaultIcon(R.drawable.email_icon_normal);
        // The email icon is sized 16 by 14 dp, converted to pixels for the current screen density.
        mEdittextWithIconEmail.setIconLayoutParams(mEdittextWithIconEmail.findViewById(R.id.imageview_icon),
				ScreenUtils.dip2px(activity, 16), ScreenUtils.dip2px(activity, 14));
		mEdittextWithIconUsername.setHint(R.string.Username);
		mEdittextWithIconUsername.setDefaultIcon(R.drawable.username_icon_normal);
		mEdittextWithIconUsername.setIconLayoutParams(mEdittextWithIconUsername.findViewById(R.id.imageview_icon),
				ScreenUtils.dip2px(activity, 18), ScreenUtils.dip2px(activity, 18));
		mEdittextWithIconUsername.setLimitTextCount(16);
		mEdittextWithIconPassword.setHint(R.string.Password);
		mEdittextWithIconPassword.setDefaultIcon(R.drawable.password_icon_normal);
		// The 30-character limit matches the upper bound checked in the password focus handler and
		// again in register2Server.
		mEdittextWithIconPassword.setLimitTextCount(30);

		// The prompt stays hidden until a local validation or a server response has a message to
		// show.
		this.mTextViewErrorPrompt.setVisibility(View.GONE);

		// 设置输入框
		EditText emailEditText = mEdittextWithIconEmail.getEditText();
		EditText usernameEditText = mEdittextWithIconUsername.getEditText();
		EditText passwordEditText = mEdittextWithIconPassword.getEditText();
		// Each field's tag points at the next EditText, so IME_ACTION_NEXT moves email to username
		// to password; the password field gets GO, which registers.
		setKeyBoardForEditText(emailEditText, usernameEditText);
		setKeyBoardForEditText(usernameEditText, passwordEditText);
		setKeyBoardForEditText(passwordEditText, null);
		passwordEditText.setTransformationMethod(new PasswordTransformationMethod());

		// Listeners are attached only after the widgets are configured above.
		initParams();
	}

	/**
	 * 设置输入框
	 * @param editText
	 * @param nextObj
	 */
	public void setKeyBoardForEditText(EditText editText, Object nextObj) {
		// onEditorAction casts the tag straight back to EditText, so nextObj must be an EditText
		// or null. Single-line mode makes the Enter key send the IME action instead of inserting a
		// newline.
		if (nextObj != null) {
			editText.setTag(nextObj);
			editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		} else {
			editText.setImeOptions(EditorInfo.IME_ACTION_GO);
		}
		editText.setSingleLine();
		editText.setOnEditorActionListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (StringUtils.isNotEmpty(FacebookBean.getInstance().getEmail())) {
			String email = FacebookBean.getInstance().getEmail();
			mEdittextWithIconEmail.setText(email);
		}
		if (StringUtils.isNotEmpty(FacebookBean.getInstance().getFirst_name())) {
			mEdittextWithIconUsername.setText(FacebookBean.getInstance().getFirst_name());
		}
		if (StringUtils.isNotEmpty(RegisterBean.getInstance().getEmail())) {
			mEdittextWithIconEmail.setText(RegisterBean.getInstance().getEmail());
		}
		if (StringUtils.isNotEmpty(RegisterBean.getInstance().getUsername())) {
			mEdittextWithIconUsername.setText(RegisterBean.getInstance().getUsername());
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	private void initParams() {

		// EMAIL获取焦点与失去焦点
		mEdittextWithIconEmail.setOnFocusChangeExtend(new BeautifulEmailEdittext.onFocusChangeExtendListener() {
			@Override
			public void onFocusChangeListener(View view, boolean hasFocus) {
				// The content is read on both focus gain and loss, but only loss triggers
				// validation.
				strEmail = mEdittextWithIconEmail.getContent();
				if (!hasFocus) {
					// A well-formed email gets the neutral icon at once; the green icon, and
					// saving the email into RegisterBean, wait for the server's availability
					// answer.
					if (StringUtils.emailFormat(strEmail)) {
						mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_icon_normal);
						hideErrorPrompt();
						isEmailRight = true;
						RequestHelper.checkAccount(httpHelper, "email", strEmail,
								new CustomRequestCallBack(RegisterThirdFragment.this.getActivity()) {
							@Override
							public void onSuccess(String result) {
								mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_icon_right);
								RegisterBean.getInstance().setEmail(strEmail);
							}

							@Override
							public void onError(ErrorBean errorBean) {
								// Only the first server error is shown. When errs is null nothing
								// is shown and the icon stays neutral.
								if (errorBean.getErrs() != null && errorBean.getErrs().get(0) != null) {
									showErrorPrompt(errorBean.getErrs().get(0).getErrmsg());
									mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_wrong);
								}
							}
						});
					} else {
						mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_wrong);
						// An empty field gets the missing-email message; any other malformed text
						// gets the invalid-email message.
						if (StringUtils.isEmpty(strEmail)) {
							showErrorPrompt(getResources().getString(R.string.Register_Step3_No_Email));
						} else {
							showErrorPrompt(getResources().getString(R.string.Register_Step3_Error_Email));
						}
					}
				}
			}
		});

		// 输入监听
		mEdittextWithIconEmail.setOnTextChangedListener(new BeautifulEmailEdittext.onTextChangedListener() {
			@Override
			public void onTextChanged() {
				// 在输入时隐藏掉提示信息
				hideErrorPrompt();
				String editable = mEdittextWithIconEmail.getText();
				// Spaces are filtered out while typing. If setText fires this listener again, the
				// filtered text compares equal to itself and no further setText happens.
				String str = StringUtils.StringFilterNameSpace(editable);
				if (!editable.equals(str)) {
					mEdittextWithIconEmail.setText(str);
				}
			}

			@Override
			public void onAfterTextChanged(Editable edt) {

			}
		});

		// ID获取焦点与失去焦点
		mEdittextWithIconUsername.setOnFocusChangeExtend(new BeautifulEdittextWithIcon.onFocusChangeExtendListener() {
			@Override
			public void onFocusChangeListener(View view, boolean hasFocus) {
				strUsername = mEdittextWithIconUsername.getContent();
				if (!hasFocus) {
					// A username must pass usernameFormat and have at least 6 characters; with the
					// 16-character limit that gives 6 to 16.
					if (StringUtils.usernameFormat(strUsername) && strUsername.length() >= 6) {
						mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_icon_normal);
						hideErrorPrompt();
						isUserNameRight = true;
						RequestHelper.checkAccount(httpHelper, "username", strUsername,
								new CustomRequestCallBack(RegisterThirdFragment.this.getActivity()) {

							@Override
							public void onSuccess(String result) {
								mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_icon_right);
								RegisterBean.getInstance().setUsername(strUsername);
							}

							@Override
							public void onError(ErrorBean errorBean) {
								if (errorBean.getErrs() != null && errorBean.getErrs().get(0) != null) {
									showErrorPrompt(errorBean.getErrs().get(0).getErrmsg());
									mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_wrong);
								}
							}
						});
					} else {
						if (strUsername.length() >= 6) {
							mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_icon_right);
							hideErrorPrompt();
						} else if (strUsername.length() == 0) {
							// An empty username gets the missing-name message; 1 to 5 characters,
							// for example "abc", falls to the next branch with the too-short
							// message.
							showErrorPrompt(getResources().getString(R.string.Register_Step3_No_Username));
							mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_wrong);
						} else {
							showErrorPrompt(getResources().getString(R.string.Register_Step3_Less_Username));
							mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_wrong);
						}
					}
				}
			}
		});

		// 输入监听
		mEdittextWithIconUsername.setOnTextChangedListener(new BeautifulEdittextWithIcon.onTextChangedListener() {
			@Override
			public void onTextChanged() {
				// 在输入时隐藏掉提示信息
				hideErrorPrompt();
				String editable = mEdittextWithIconUsername.getText();
				// Username input keeps only what StringFilterNumAndChar allows; the same filter is
				// applied to the password below.
				String str = StringUtils.StringFilterNumAndChar(editable);
				if (!editable.equals(str)) {
					mEdittextWithIconUsername.setText(str);
				}
			}

			@Override
			public void onAfterTextChanged(Editable edt) {
			}
		});

		// PASSWORD获取焦点与失去焦点
		mEdittextWithIconPassword.setOnFocusChangeExtend(new BeautifulEdittextWithIcon.onFocusChangeExtendListener() {
			@Override
			public void onFocusChangeListener(View view, boolean hasFocus) {
				strPassword = mEdittextWithIconPassword.getContent();
				if (!hasFocus) {
					// Passwords are checked only locally, with no server call, so a passing value
					// goes straight to the green icon.
					if (StringUtils.passwordFormat(strPassword)) {
						mEdittextWithIconPassword.showCurrentStateIcon(R.drawable.password_icon_right);
						hideErrorPrompt();
						isPasswordNone = false;
					} else {
						// Messages are chosen by length: 0 gives missing, 1 to 5 too short, over
						// 30 too long, and 6 to 30 that still fails passwordFormat gets the
						// blank-character message.
						if (strPassword.length() == 0) {
							showErrorPrompt(getResources().getString(R.string.Register_Step3_No_Password));
							mEdittextWithIconPassword.showCurrentStateIcon(R.drawable.password_wrong);
						} else {
							if (strPassword.length() < 6) {
								showErrorPrompt(getResources().getString(R.string.Register_Step3_Less_Password));
							} else if (strPassword.length() > 30){
								showErrorPrompt(getResources().getString(R.string.Register_Step3_More_Password));
							} else {
								showErrorPrompt(getResources().getString(R.string.Register_Step3_Blank_Password));
							}
							mEdittextWithIconPassword.showCurrentStateIcon(R.drawable.password_wrong);
						}
					}
				}
			}
		});

		// 输入监听
		mEdittextWithIconPassword.setOnTextChangedListener(new BeautifulEdittextWithIcon.onTextChangedListener() {
			@Override
			public void onTextChanged() {
				// 在输入时隐藏掉提示信息
				hideErrorPrompt();
				String editable = mEdittextWithIconPassword.getText();
				String str = StringUtils.StringFilterNumAndChar(editable);
				if (!editable.equals(str)) {
					mEdittextWithIconPassword.setText(str);
				}
			}

			@Override
			public void onAfterTextChanged(Editable edt) {
			}
		});
	}

	/**
	 * All three fields share this one TextView, so each new message replaces the previous one.
	 */
	private void showErrorPrompt(String content) {
		mTextViewErrorPrompt.setText(content);
		mTextViewErrorPrompt.setVisibility(View.VISIBLE);
	}

	private void hideErrorPrompt() {
		mTextViewErrorPrompt.setText("");
		mTextViewErrorPrompt.setVisibility(View.GONE);
	}
		
	/**
	 * Takes the current text of all three fields, whatever their focus validation showed. The only
	 * check done here is the password's 30-character maximum, which shows a message and sends
	 * nothing.
	 */
	private void register2Server() {
		Activity activity = this.getActivity();
		RegisterBean.getInstance().setEmail(mEdittextWithIconEmail.getContent());
		RegisterBean.getInstance().setUsername(mEdittextWithIconUsername.getContent());
		RegisterBean.getInstance().setPassword(mEdittextWithIconPassword.getContent());
		if (mEdittextWithIconPassword.getContent().length() > 30) {
			showErrorPrompt(getResources().getString(R.string.Register_Step3_More_Password));
		} else {
			loadingDialog.show();
			RequestParams params = new RequestParams();
			// The Facebook id and token are added only when present, so a plain email sign-up
			// sends neither.
			if (StringUtils.isNotEmpty(FacebookBean.getInstance().getFacebook_id()))
				params.addBodyParameter("facebook_id", FacebookBean.getInstance().getFacebook_id());
			if (StringUtils.isNotEmpty(FacebookBean.getInstance().getFacebook_token()))
				params.addBodyParameter("facebook_token", FacebookBean.getInstance().getFacebook_token());
			params.addBodyParameter("username", RegisterBean.getInstance().getUsername());
			params.addBodyParameter("password", RegisterBean.getInstance().getPassword());
			params.addBodyParameter("email", RegisterBean.getInstance().getEmail());
			// Numeric RegisterBean values are turned into strings by appending an empty string, as
			// body parameters must be strings.
			params.addBodyParameter("gender", RegisterBean.getInstance().getGender() + "");
			params.addBodyParameter("match_gender", RegisterBean.getInstance().getLookingfor() + "");
			params.addBodyParameter("match_age_min", RegisterBean.getInstance().getMinage() + "");
			params.addBodyParameter("match_age_max", RegisterBean.getInstance().getMaxage() + "");
			params.addBodyParameter("type", RegisterBean.getInstance().getIncome());
			params.addBodyParameter("body", RegisterBean.getInstance().getBodyType());
			params.addBodyParameter("age", RegisterBean.getInstance().getAge() + "");
			params.addBodyParameter("age_day", RegisterBean.getInstance().getAge_day());
			params.addBodyParameter("age_month", RegisterBean.getInstance().getAge_month());
			params.addBodyParameter("age_year", RegisterBean.getInstance().getAge_year());
			params.addBodyParameter("m_type", RegisterBean.getInstance().getM_type());
			params.addBodyParameter("disability", RegisterBean.getInstance().liveWithTotal + "");
			params.addBodyParameter("tid", "androidapp");

			// State id and country are always sent, as an empty string when absent, while the
			// other location and ethnicity fields are left out when empty.
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getState()))
				params.addBodyParameter("r_state_id", RegisterBean.getInstance().getState());
			else
				params.addBodyParameter("r_state_id", "");
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getCountry()))
				params.addBodyParameter("r_country", RegisterBean.getInstance().getCountry());
			else
				params.addBodyParameter("r_country", "");
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getCountryName()))
				params.addBodyParameter("r_country_name", RegisterBean.getInstance().getCountryName());
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getStateShortName()))
				params.addBodyParameter("r_state", RegisterBean.getInstance().getStateShortName());
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getCity()))
				params.addBodyParameter("r_city", RegisterBean.getInstance().getCity());
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getGps_zip()))
				params.addBodyParameter("r_zip", RegisterBean.getInstance().getGps_zip());
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getGps_lon()))
				params.addBodyParameter("gps_lon", RegisterBean.getInstance().getGps_lon());
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getGps_lat()))
				params.addBodyParameter("gps_lat", RegisterBean.getInstance().getGps_lat());
			if (StringUtils.isNotEmpty(RegisterBean.getInstance().getEthnicity()))
				params.addBodyParameter("ethnicity", RegisterBean.getInstance().getEthnicity());

			RequestHelper.register(httpHelper, params, new CustomRequestCallBack(RegisterThirdFragment.this.getActivity()) {

				@Override
				public void onSuccess(String result) {
					// The server response supplies the base UserBean, and the locally entered
					// profile values are then written over it.
					UserBean userBean = JSON.parseObject(result, UserBean.class);
					userBean.setUsername(RegisterBean.getInstance().getUsername());
					userBean.setPassword(RegisterBean.getInstance().getPassword());
					userBean.setAge_day(RegisterBean.getInstance().getAge_day());
					userBean.setAge_month(RegisterBean.getInstance().getAge_month());
					userBean.setAge_year(RegisterBean.getInstance().getAge_year());
					userBean.setCity(RegisterBean.getInstance().getCity());
					userBean.setCountry(RegisterBean.getInstance().getCountry());
					userBean.setCountry_name(RegisterBean.getInstance().getCountryName());
					userBean.setGender(RegisterBean.getInstance().getGender() + "");
					// The app_has_gold boolean resource decides the guest flag: true gives 1,
					// false gives 0.
					if (getResources().getBoolean(R.bool.app_has_gold)) {
						userBean.setIsGuest(1);
					} else {
						userBean.setIsGuest(0);
					}

					userBean.setMatch_age_max(RegisterBean.getInstance().getMaxage());
					userBean.setMatch_age_min(RegisterBean.getInstance().getMinage());
					userBean.setMatch_gender(RegisterBean.getInstance().getLookingfor() + "");
					userBean.setState(RegisterBean.getInstance().getState());
					userBean.setEmail(RegisterBean.getInstance().getEmail());

					// The user is cached before the main page opens, so that page can read it from
					// CacheUtils.
					CacheUtils.getInstance().setUserBean(userBean);
					FlurryAgent.logEvent("RegisterSuccess");

					loadingDialog.cancel();

					boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
					ActivityUtils.openPageMain(mContext, isAppSupportPatternLock);

					// Clearing the singleton after navigation means the next registration does not
					// start from, or prefill with, this user's data.
					RegisterBean.setRegisterBean(null);
				}

				@Override
				public void onError(ErrorBean errorBean) {
					loadingDialog.cancel();
					// Prefers the first entry of errs and falls back to the top-level message;
					// when both are empty no prompt appears, though the dialog is already
					// cancelled.
					if (errorBean.getErrs() != null && !TextUtils.isEmpty(errorBean.getErrs().get(0).getErrmsg())) {
						showErrorPrompt(errorBean.getErrs().get(0).getErrmsg());
					} else if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
						showErrorPrompt(errorBean.getErrmsg());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loadingDialog.cancel();
					// Transport failures show the library's message text directly in the prompt.
					showErrorPrompt(msg);
					FlurryAgent.onEvent("RegisterFailed");
				}
			});
		}
	}

	@Override
	@OnClickEvent(ids = { "register_third_confirm_btn", "Privacy_policy", "Service_agreement" })
	public void onClick(View v) {
		int i = v.getId();
		Activity activity = this.getActivity();
		// Clicks arriving while the fragment has no activity are ignored.
		if (activity != null){
			if (i == R.id.register_third_confirm_btn) {
				register2Server();
			} else if (i == R.id.Service_agreement) {
				Bundle bundle = new Bundle();
				// Both legal links open SettingAboutContent; the type extra selects the text, "1"
				// for the service agreement and "2" for the privacy policy.
				bundle.putString("type", "1");
				openPage("SettingAboutContent", bundle);
			} else if (i == R.id.Privacy_policy) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				openPage("SettingAboutContent", bundle);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only for GO and NEXT, so other actions keep their default handling.
		boolean handle = false;

		switch (actionId) {
			case EditorInfo.IME_ACTION_GO:
				register2Server();
				handle = true;
				break;
			case EditorInfo.IME_ACTION_NEXT:
				// The tag was set by setKeyBoardForEditText, which gives NEXT only to fields that
				// have a following EditText.
				EditText tv = (EditText) v.getTag();
				tv.requestFocus();
				handle = true;
				break;
			default:
				break;
		}
		return handle;
	}
}
