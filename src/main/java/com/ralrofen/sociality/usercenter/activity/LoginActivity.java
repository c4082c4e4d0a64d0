/*
 * Runs the sign-in screen, which signs a user in either with an account and password or through
 * the Facebook SDK, then caches the returned UserBean and moves on to the main screen. The intent
 * extra read in getExtraData picks the mode, and the mode decides both the button label and what
 * happens after a password login succeeds. In the Facebook path, a Graph "me" request gathers the
 * profile into the FacebookBean singleton, then the server-side loginFB call either signs in,
 * sends the user to registration, or offers account restore. Every server request shares one
 * HttpHelper. The shared loadingDialog's cancel listener aborts whichever request set it last.
 * Focus changes on the two fields validate input and enable or disable the login button.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.usercenter.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends ToolbarActivity implements View.OnFocusChangeListener,ActivityIntentConfig,
		IntentExtraDataKeyConfig,ACacheKeyConfig,TextView.OnEditorActionListener
{
	/**
	 * Intent extra key whose value must be one of the two LOGIN_TYPE constants below. In connect
	 * mode, a successful password login is followed by facebookConnect before the user moves on.
	 */
	public final static String EXTRA_LOGIN_TYPE = "login_type";
	public final static String LOGIN_TYPE_NORMAL = "login_type_normal";
	public final static String LOGIN_TYPE_CONNECT_FACEBOOK = "login_type_connect_facebook";

	/**
	 * Compared with equals in initUI and httpLogin. A value matching neither constant skips both
	 * branches there.
	 */
	private String loginType = LOGIN_TYPE_NORMAL;
	/**
	 * Records the outcome of the most recent server-side Facebook login. Only the loginFB
	 * callbacks write it.
	 */
	private boolean isFacebookLoginSuccess = false;

	@BindViewById(id = "ivClearAccount")private ImageView ivClearAccount;
	@BindViewById(id = "ivClearPassword")private ImageView ivClearPassword;
	@BindViewById(id = "ivPasswordIcon") private ImageView ivPasswordIcon;
	@BindViewById(id = "ivAccountIcon") private ImageView ivAccountIcon;
	@BindViewById(id = "btnLogin")private Button btnLogin;
	@BindViewById(id = "tvLoginWithFacebookTips")private TextView tvLoginWithFacebookTips;
	@BindViewById(id = "btnSignup")private Button tvBtnSignup;
	@BindViewById(id = "etLoginAccount")private EditText etLoginAccount;
	@BindViewById(id = "etLoginPassword")private EditText etLoginPassword;
	@BindViewById(id = "tvNoAccount")private TextView tvNoAccount;
	@BindViewById(id = "tvPrompt")private TextView tvPrompt;
	@BindViewById(id = "login_ll_facebook")
	private LinearLayout login_ll_facebook;
	private InputMethodManager mInputMethodManager;
	@BindViewById(id = "btnLoginWithFacebook")
	private LoginButton btnLoginWithFacebook;
	/**
	 * Taken from a resource boolean, so the Facebook row is shown or hidden per build
	 * configuration rather than at runtime.
	 */
	private boolean hasFacebookButton;
	
	private HttpHelper httpHelper = new HttpHelper();
	/**
	 * Created in initUI and replaced in the Graph callback. httpLogin and the restore flow attach
	 * cancel listeners to whichever instance is current at that time.
	 */
	private CustomProgressDialog loadingDialog;
	/**
	 * Kept in a field so the dialog's own button listeners can cancel it.
	 */
	private Dialog mRestoreAccountDialog;
	
	/**
	 * Filled from the Graph response and mirrored into FacebookBean, where
	 * connectFacebookWithUserId later reads the id and token.
	 */
	private String  facebookId;
	private String firstName;
	private String email;
	private String birthday;
	private String gender;
	private AccessToken mAccessToken;
	/**
	 * Receives activity results in onActivityResult. Without it, the LoginButton's
	 * FacebookCallback would never fire.
	 */
	private CallbackManager callbackManager;
	
	/**
	 * A missing or empty extra falls back to normal login, so loginType is non-null before initUI
	 * compares it.
	 */
	@Override public void getExtraData()
	{
		loginType = getIntent().getStringExtra(EXTRA_LOGIN_TYPE);
		if(TextUtils.isEmpty(loginType))
		{
			loginType = LOGIN_TYPE_NORMAL;
		}
	}
	
	@Override
	protected void initTopBar()
	{
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		mToolbar.setTitle(R.string.user_center_title_login);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean resultFlag;
		if(item.getItemId() == android.R.id.home)
		{
			back();
			resultFlag = true;
		}else{
			resultFlag = super.onOptionsItemSelected(item);
		}
		return resultFlag;
	}
	
	/**
	 * Shared by the toolbar home button and the back key, so both leave to the Splash page and
	 * finish this screen instead of returning to the previous activity.
	 */
	private void back()
	{
		closeKeyBoard();
		openPage("Splash");
		finish();
	}

	@Override protected void initUI() {
		// Must run first, because it wires listeners and focus on the bound EditTexts before the
		// Facebook setup below.
		bindView();
		// Created before registerCallback uses it below.
		callbackManager = CallbackManager.Factory.create();	
		loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
		if(loginType.equals(LOGIN_TYPE_NORMAL)){
			tvLoginWithFacebookTips.setVisibility(View.GONE);
			btnLogin.setText(R.string.user_center_label_login);
		} else if(loginType.equals(LOGIN_TYPE_CONNECT_FACEBOOK)){
			tvLoginWithFacebookTips.setVisibility(View.VISIBLE);
			btnLogin.setText(R.string.login_label_connect_login);
		}
		
		// The layout may omit the Facebook button, in which case no Facebook callback is
		// registered at all.
		if(btnLoginWithFacebook!=null) {
			
			hasFacebookButton = mResources.getBoolean(R.bool.splash_has_face_book_button);
			
			if(!hasFacebookButton){
				login_ll_facebook.setVisibility(View.INVISIBLE);
			}else{
				login_ll_facebook.setVisibility(View.VISIBLE);
			}
			
			// Passes the permission names to the SDK as a list for the login request.
			btnLoginWithFacebook.setReadPermissions(Arrays.asList("public_profile,email,user_birthday,user_photos,user_friends"));
	    
			btnLoginWithFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
	    	       
				@Override
				public void onSuccess(LoginResult loginResult) {	    
					mAccessToken = loginResult.getAccessToken();
					// Asynchronous Graph "me" request. Its callback runs after executeAsync below,
					// with only the fields named in the parameters.
					GraphRequest request = GraphRequest.newMeRequest(
							mAccessToken,
							new GraphRequest.GraphJSONObjectCallback(){
								@Override
								public void onCompleted(JSONObject object,GraphResponse response) {
									// A null object means the Graph request returned no user data.
									// The user sees a failure toast and no server login is
									// attempted.
									if (object == null) {
										ToastUtils.textToast(mContext, R.string.user_center_tips_facebook_login_failed);
										return;
									}
									loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
									loadingDialog.show();
									LoginActivity.this.facebookId = object.optString("id");
									LoginActivity.this.firstName = object.optString("first_name");
									LoginActivity.this.email = object.optString("email");
									LoginActivity.this.birthday = object.optString("birthday");
									LoginActivity.this.gender = object.optString("gender");
								
									// The singleton keeps the profile and token for later screens
									// and for connectFacebookWithUserId.
									FacebookBean fb = FacebookBean.getInstance();
									fb.facebook_id = LoginActivity.this.facebookId;
									fb.first_name = LoginActivity.this.firstName;
									fb.email = LoginActivity.this.email;
									fb.birthday = LoginActivity.this.birthday;
									fb.gender = LoginActivity.this.gender;
									fb.facebook_token = LoginActivity.this.mAccessToken.getToken();
									
									// Exchanges the Facebook id and token for a session. On
									// success the parsed UserBean is cached and the main page
									// opens without the cleanup done in loginSuccess.
									RequestHelper.loginFB(httpHelper, LoginActivity.this.facebookId,LoginActivity.this.mAccessToken.getToken(),new CustomRequestCallBack(LoginActivity.this){
										@Override public void onSuccess(String result) {
											LoginActivity.this.isFacebookLoginSuccess = true;
											LoginActivity.this.loadingDialog.dismiss();
											UserBean userBean = com.alibaba.fastjson.JSONObject.parseObject(result,UserBean.class);
											CacheUtils.getInstance().setUserBean(userBean);
											openPage("MainInterface", null);
											finish();
										}
										@Override public void onError(ErrorBean errorBean) {
											LoginActivity.this.isFacebookLoginSuccess = false;
											LoginActivity.this.loadingDialog.dismiss();
											// Error code "109" sends the user to Register, with
											// the profile still held in FacebookBean. Code "107"
											// shows the restore layout without credentials. Any
											// other code shows the server message as a toast.
											if(errorBean.getErrcode().equals("109")) {
												openPage("Register");
												finish();
											}else if("107".equals(errorBean.getErrcode())){
												showDialogRestoreAccount();
											}else {
												ToastUtils.textToast(LoginActivity.this.mContext, errorBean.getErrmsg());
											}							
										}

										@Override public void onFailure(HttpException error, String msg) {
											// Lets the base callback do its own failure handling
											// before this screen clears its state and shows the
											// Facebook-specific toast.
											super.onFailure(error, msg);								
											LoginActivity.this.isFacebookLoginSuccess = false;
											LoginActivity.this.loadingDialog.dismiss();
											ToastUtils.textToast(LoginActivity.this.mContext, R.string.user_center_tips_facebook_login_failed);												
										}
									});
								}
							});
					Bundle parameters = new Bundle();
					// Limits the Graph response to exactly the five fields read in onCompleted.
					parameters.putString("fields", "id,first_name,email,birthday,gender");
					request.setParameters(parameters);
					request.executeAsync();
				}


				// Cancelling the Facebook dialog leaves the screen unchanged.
				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException exception) {
					// Any SDK-side error is reported as a network error in an alert. The OK
					// listener does nothing itself.
					new CustomAlertDialog(LoginActivity.this).builder()
					.setTitle(R.string.mason_app_name)
					.setMsg(R.string.splash_network_error)
					.setPositiveButton(R.string.OK, new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();	
				}
			});
		}
	}

	private void bindView() {

		// A username passed in the "loginUsername" extra prefills the account field, and focus
		// moves straight to the password field.
		CharSequence username =getIntent().getCharSequenceExtra("loginUsername");
		if (!TextUtils.isEmpty(username)) {
			etLoginAccount.setText(username);
			etLoginPassword.requestFocus();
		}
		etLoginAccount.setOnFocusChangeListener(this);
		etLoginAccount.setSingleLine();
		etLoginAccount.setOnEditorActionListener(this);
		// NEXT and GO are handled in onEditorAction, which moves focus or starts login.
		etLoginAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etLoginPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
		etLoginPassword.setSingleLine();
		etLoginPassword.setOnEditorActionListener(this);
		etLoginAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drop a trailing space as soon as it is typed
				if (s.length() > 0) {
					// Editing the Editable here makes afterTextChanged run again, so a pasted "bob
					// " loses one space per pass until it becomes "bob".
					if (' ' == s.charAt(s.length() - 1)) {
						s.delete(s.length() - 1, s.length());
					}
				}
			}
		});

		etLoginPassword.setTypeface(Typeface.DEFAULT);
		etLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
		etLoginPassword.setOnFocusChangeListener(this);
		etLoginPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Switches the password icon to level 1 once six characters are typed. Only
				// onFocusChange sets it back to level 2.
				if (s.length() >= 6) {
					ivPasswordIcon.getDrawable().setLevel(1);
				}
			}
		});
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard as soon as the screen is built, so the user can type
		// immediately.
		mInputMethodManager.showSoftInput(etLoginAccount,InputMethodManager.SHOW_FORCED);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * The annotation binds clicks for these view ids, including tvForgotPassword, which has no
	 * field of its own.
	 */
	@Override
	@OnClickEvent(ids = {"ivClearAccount", "ivClearPassword", "btnLogin", "tvForgotPassword", "btnSignup",
			"btnLoginWithFacebook"})
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ivClearAccount) {
			etLoginAccount.setText("");
		} else if (viewId == R.id.ivClearPassword) {
			etLoginPassword.setText("");
		} else if (viewId == R.id.btnLoginWithFacebook) {
			// Clears any pending registration data before the Facebook flow starts. The SDK button
			// starts its own login.
			RegisterBean rb = RegisterBean.getInstance();
			if(rb != null) {
				rb.clear();
			}
		} else if (viewId == R.id.btnLogin) {
			super.closeKeyBoard();
			httpLogin();
		} else if (viewId == R.id.tvForgotPassword) {
			ActivityUtils.switchActivity(mContext, ForgotPasswordActivity.class);
		} else if (viewId == R.id.btnSignup) {
			openPage("Register");
		}
	}

	/**
	 * Reads both fields trimmed. Empty input shows a prompt and disables the button, which only
	 * onFocusChange re-enables.
	 */
	private void httpLogin()
	{
		final String account = etLoginAccount.getText().toString().trim();
		final String pass = etLoginPassword.getText().toString().trim();
		if (TextUtils.isEmpty(account))
		{
			showErrorPrompt(R.string.user_center_tips_no_username);
			btnLogin.setEnabled(false);
		} else if (TextUtils.isEmpty(pass))
		{
			showErrorPrompt(R.string.user_center_tips_no_password);
			btnLogin.setEnabled(false);
		} else
		{
			loadingDialog.show();
			// Keeps the handler so the loading dialog's cancel listener can abort this request.
			final HttpHandler request = RequestHelper.login(httpHelper, account, pass, new CustomRequestCallBack(this) {
				@Override public void onSuccess(String result) {
					loadingDialog.cancel();
					UserBean userBean = com.alibaba.fastjson.JSONObject.parseObject(result,UserBean.class);
					// Stores the trimmed password in the cached UserBean, since the server result
					// is parsed without it.
					userBean.setPassword(pass);
					CacheUtils.getInstance().setUserBean(userBean);
					if (loginType.equals(LOGIN_TYPE_NORMAL)){
						loginSuccess();
					} else if (loginType.equals(LOGIN_TYPE_CONNECT_FACEBOOK)){
						connectFacebookWithUserId();
					}
					// Runs for both login types. In connect mode this happens while
					// facebookConnect is still pending.
					XMPPManager.getInstance().login();
				}
				
				@Override public void onError(ErrorBean errorBean) {
					loadingDialog.cancel();
					
					// Code "107" opens the restore dialog with these credentials for
					// enableAccount. Messages that contain connection or "server" text map to a
					// generic failure. Anything else shows the server's own message.
					if ("107".equals(errorBean.getErrcode())) {
						showDialogRestoreAccount(account,pass);
					}	else if (errorBean.errmsg.contains("org.apache.http.NoHttpResponseException")||
							    	  errorBean.getErrmsg().contains("server")||
							    	  errorBean.getErrmsg().contains("java.net.UnknownHostException")) {
							showErrorPrompt(R.string.request_failed);
					} else {		
						showErrorPrompt(errorBean.errmsg);
					}
				}

				@Override public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					loadingDialog.cancel();
					showErrorPrompt(R.string.request_failed);
				}
			});

			// Registered after the request exists, so cancelling the dialog (for example with the
			// back key) aborts it. The cancel() calls in the callbacks also invoke this listener
			// after the request has ended.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					request.cancel();
				}
			});
		}
	}

	/**
	 * Starts the payment service and hides the keyboard. It then finishes every other activity in
	 * BaseApplication's stack, so the main page opens as the only remaining screen, and finally
	 * finishes this one.
	 */
	private void loginSuccess()
	{
		Utils.startPaymentService();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		
		List<Activity> activities = BaseApplication.activityStack;
		for (Activity activity: activities)
		{
			if (!(activity instanceof LoginActivity))
			{
				activity.finish();
			}
		}
		// The resource flag tells openPageMain whether to route through the pattern lock.
		boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
		ActivityUtils.openPageMain(LoginActivity.this, true, isAppSupportPatternLock);
		LoginActivity.this.finish();
	}
		
	/**
	 * Links the Facebook identity stored in FacebookBean to the account just signed in, and
	 * reaches loginSuccess only if the link succeeds. The fields are re-read only so a "107" error
	 * can pass them to the restore dialog.
	 */
	private void connectFacebookWithUserId() {
		final String account = etLoginAccount.getText().toString().trim();
		final String pass = etLoginPassword.getText().toString().trim();
		
		String id = FacebookBean.getInstance().getFacebook_id();
		String token = FacebookBean.getInstance().getFacebook_token();
		
		RequestHelper.facebookConnect(httpHelper,id,token,new CustomRequestCallBack(this) {
			@Override public void onSuccess(String result) {
				loginSuccess();
			}
			
			@Override public void onError(ErrorBean errorBean) {
				if("107".equals(errorBean.getErrcode())){
					showDialogRestoreAccount(account,pass);
				}else {
					// Applies the same connection-error mapping as httpLogin, but uses
					// http_tips_request_failed as the generic message.
					if (errorBean.errmsg.contains("org.apache.http.NoHttpResponseException")||
							errorBean.getErrmsg().contains("server")||
							errorBean.getErrmsg().contains("java.net.UnknownHostException")) {
						showErrorPrompt(R.string.http_tips_request_failed);
					} else {
						showErrorPrompt(errorBean.errmsg);
					}
				}
			}
		});
	}
	
	/**
	 * Used from the Facebook flow, where no account or password exists. It only shows the restore
	 * layout.
	 */
	private void showDialogRestoreAccount(){
		mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
		mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
		mRestoreAccountDialog.show();
	}
	
	/**
	 * Builds the restore dialog whose Restore button re-enables the account with the given
	 * credentials and then signs in.
	 */
	private void showDialogRestoreAccount(final String account, final String pass){
		mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
		mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
		
		TextView btnCancel = (TextView) mRestoreAccountDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mRestoreAccountDialog.cancel();
			}
		});
		TextView btnRestore = (TextView) mRestoreAccountDialog.findViewById(R.id.btnRestore);
		btnRestore.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Shows the loading dialog and drops the restore dialog before the request starts,
				// so only the progress indicator stays visible.
				loadingDialog.show();
				mRestoreAccountDialog.cancel();
				mRestoreAccountDialog = null;
				
				// On success the user is cached with the password and goes directly to
				// loginSuccess, whatever loginType is.
				final HttpHandler request = RequestHelper.enableAccount(httpHelper,account,pass,new CustomRequestCallBack(LoginActivity.this) {
					@Override public void onSuccess(String result) {
						loadingDialog.dismiss();
						UserBean userBean = com.alibaba.fastjson.JSONObject.parseObject(result,UserBean.class);
						userBean.setPassword(pass);
						CacheUtils.getInstance().setUserBean(userBean);
						loginSuccess();
					}
					@Override public void onError(ErrorBean errorBean) {
						loadingDialog.cancel();
						showErrorPrompt(R.string.http_tips_request_failed);
					}
					@Override public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						loadingDialog.cancel();
						showErrorPrompt(R.string.http_tips_request_failed);
					}
				});

				// Replaces the cancel listener on the shared loadingDialog, so cancelling now
				// aborts the enableAccount request.
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						request.cancel();
					}
				});
			}
		});
		mRestoreAccountDialog.show();
	}
	
	/**
	 * Validates a field when it loses focus. The clear button is shown only while its field has
	 * focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int viewId = v.getId();
		if (viewId == R.id.etLoginAccount) {
			if (hasFocus) {
				ivClearAccount.setVisibility(View.VISIBLE);
			} else {
				ivClearAccount.setVisibility(View.INVISIBLE);
				String strUsername = etLoginAccount.getText().toString().trim();
				// A username of one or more non-space characters sets icon level 1 and enables
				// login. Empty input sets level 2 and disables login.
				if (strUsername.length() > 0) {
					ivAccountIcon.getDrawable().setLevel(1);
					hideErrorPrompt();
					btnLogin.setEnabled(true);
				} else if (strUsername.length() == 0) {
					showErrorPrompt(R.string.user_center_tips_no_username);
					ivAccountIcon.getDrawable().setLevel(2);
					btnLogin.setEnabled(false);
				}
			}

		} else if (viewId == R.id.etLoginPassword) {
			if (hasFocus) {
				ivClearPassword.setVisibility(View.VISIBLE);
			} else {
				ivClearPassword.setVisibility(View.INVISIBLE);
				String strPassword = etLoginPassword.getText().toString();
				hideErrorPrompt();
				// The format check decides first. Otherwise length picks the message: "abc" (3)
				// gives the too-short text, 31 characters gives the too-long text, and 6 to 30
				// characters that fail the format give the blank-character text.
				if (StringUtils.passwordFormat(strPassword)) {
					ivPasswordIcon.getDrawable().setLevel(1);
					hideErrorPrompt();
					btnLogin.setEnabled(true);
				} else if (strPassword.length() == 0) {
					ivPasswordIcon.getDrawable().setLevel(2);
					btnLogin.setEnabled(false);
				} else {
					if (strPassword.length() < 6)
						showErrorPrompt(R.string.user_center_tips_less_password);
					else if (strPassword.length() > 30)
						showErrorPrompt(R.string.user_center_tips_more_password);
					else
						showErrorPrompt(R.string.user_center_tips_blank_password);
					ivPasswordIcon.getDrawable().setLevel(2);
					btnLogin.setEnabled(false);
				}
			}
		}
		
	}
	/**
	 * Hides the Facebook tips first, so the tips and the error prompt never show together.
	 */
	private void showErrorPrompt(int content) {
		tvLoginWithFacebookTips.setVisibility(View.GONE);
		tvPrompt.setText(content);
		tvPrompt.setVisibility(View.VISIBLE);
	}
	
	private void showErrorPrompt(String content){
		tvLoginWithFacebookTips.setVisibility(View.GONE);
		tvPrompt.setText(content);
		tvPrompt.setVisibility(View.VISIBLE);
	}
	/**
	 * Clears the text as well as hiding the view, so a later setVisibility alone shows nothing
	 * stale.
	 */
	private void hideErrorPrompt() {
		tvPrompt.setText("");
		tvPrompt.setVisibility(View.GONE);
	}


	/**
	 * NEXT from the account field moves to the password field. GO from the password field starts
	 * the same login as the button. Returning true consumes the action, and other actions fall
	 * through to the default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handle = false ;
		switch(actionId){
			case EditorInfo.IME_ACTION_NEXT:
				etLoginPassword.requestFocus();
				handle = true;
				break;
			case EditorInfo.IME_ACTION_GO:
				httpLogin();
				handle = true;
				break;
			default:
				break;
		}
		return handle;
	}
	/**
	 * Back leads to Splash through back() instead of returning to the previous activity.
	 */
	@Override public void onBackPressed() {
		back();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the Facebook login activity to the SDK, which then calls the
		// callback registered in initUI.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
