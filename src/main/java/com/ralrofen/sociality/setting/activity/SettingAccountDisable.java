/*
 * Lets the signed-in user hold or delete their account after entering their password. A spinner
 * dialog sets delete_account, which swaps the prompt text and shows or hides a list of leaving
 * reasons. The reason list allows only one choice at a time and sets hasSelectOption. The log-out
 * button checks the password length, requires a reason only when deleting, and routes through
 * confirmation dialogs into disableAccount. disableAccount sends the delete flag to the server and
 * logs the user out on success.
 */
package com.ralrofen.sociality.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gcm.GCMRegistrar;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.AutoRenewalStatusBean;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.clickable.MasonClickableSpan;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.SpinnerDialogFragment;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEdittext;
import com.ralrofen.sociality.lib.widget.BeautifulSelectionItem;
import com.ralrofen.sociality.setting.R;

@BindLayoutById(layoutId = "activity_setting_account_disable")
public class SettingAccountDisable extends ToolbarActivity {

	@BindViewById(id = "textview_forgot_password")
	TextView mTextViewForgotPwd;

	@BindViewById(id = "button_log_out")
	Button mButtonLogOut;

	@BindViewById(id = "beautifuledittext_password")
	BeautifulEdittext mBeautifulEdittextPassword;

	@BindViewById(id = "textview_prompt")
	TextView mTextViewPrompt;

	@BindViewById(id = "linearlayout_choosing_item")
	LinearLayout mLinearLayoutChoosingItem;

	@BindViewById(id = "beautifulselection_found_someone_on_ps")
	BeautifulSelectionItem mBeautifulSelectionItemFoundSomeoneOnPS;

	@BindViewById(id = "beautifulselection_found_someone_on_other_site")
	BeautifulSelectionItem mBeautifulSelectionItemFoundSomeoneOnOtherSites;

	@BindViewById(id = "beautifulselection_found_someone_offline")
	BeautifulSelectionItem mBeautifulSelectionItemFoundSomeoneOffline;

	@BindViewById(id = "beautifulselection_did_not_find_anybody_on_ps")
	BeautifulSelectionItem mBeautifulSelectionItemDidnotFindAnybody;

	@BindViewById(id = "beautifulselection_app_is_hard_to_use")
	BeautifulSelectionItem mBeautifulSelectionItemIsHardtouse;

	@BindViewById(id = "beautifulselection_other")
	BeautifulSelectionItem mBeautifulSelectionItemOther;
	
	@BindViewById(id = "textview_action")
	TextView mTextViewActivon;
	
	
	@BindViewById(id = "relativelayout_action")
	RelativeLayout mRelativeLayoutAction;
	@BindViewById(id = "tv_cancel")
	TextView mTextViewCancel;
	@BindViewById(id = "et_hide_focus")
	EditText et_hide_focus;

	/**
	 * False means hold and true means delete; set only by the spinner choice. It picks the branch
	 * on the log-out button and is sent unchanged as the delete flag in disableAccount.
	 */
	boolean delete_account = false;

	/**
	 * Holds the title of the reason chosen last; unselectAllLeavingItem resets it to "".
	 */
	String text = "";
	/**
	 * Shared by disableAccount and checkGoogleRecurringStatus; the focus-loss password check
	 * creates its own HttpHelper instead.
	 */
	private HttpHelper httpHelper = new HttpHelper();

	/**
	 * Set true when a reason is tapped. Switching back to Hold clears it along with the visual
	 * selection.
	 */
	boolean hasSelectOption = false;

	@Override
	protected void initUI() {
		initView();
		setClickListener();
	}

	private void initView() {

		// Validate the password as soon as the field loses focus
		mBeautifulEdittextPassword
				.setFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							// Under 6 characters, only a toast is shown and no server check is
							// made; checkPass runs only for 6 or more characters.
							if (mBeautifulEdittextPassword.getContent().length() < 6) {
								Utils.showToast(SettingAccountDisable.this,
										"Password is less than 6 characters.");
							} else {
								RequestHelper
										.checkPass(
												new HttpHelper(),
												mBeautifulEdittextPassword
														.getContent(),
												new CustomRequestCallBack(mContext) {
													// A passing check is silent; only a server error
													// reaches the user, as a toast of its errmsg.
													@Override
													public void onSuccess(
															String result) {

													}

													@Override
													public void onError(
															ErrorBean errorBean) {
														Utils.showToast(
																SettingAccountDisable.this,
																errorBean.getErrmsg());
													}
												});
							}
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Resets all six reason items and the chosen text; used both for single selection and when the
	 * user switches back to Hold.
	 */
	private void unselectAllLeavingItem() {
		text = "";
		mBeautifulSelectionItemDidnotFindAnybody.unSelectedOption();
		mBeautifulSelectionItemFoundSomeoneOffline.unSelectedOption();
		mBeautifulSelectionItemFoundSomeoneOnOtherSites.unSelectedOption();
		mBeautifulSelectionItemFoundSomeoneOnPS.unSelectedOption();
		mBeautifulSelectionItemIsHardtouse.unSelectedOption();
		mBeautifulSelectionItemOther.unSelectedOption();
	}

	/**
	 * Clears every item before recording the new title. Callers must mark the tapped item selected
	 * after this returns, because selecting it first would be undone here.
	 */
	private void switchChoose(String title) {
		unselectAllLeavingItem();
		text = title;
	}

	private void setClickListener() {
		mTextViewForgotPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving focus to the hidden field before leaving the screen keeps the password
				// field from being left focused.
				et_hide_focus.requestFocus();
				ActivityUtils.openPage(SettingAccountDisable.this, "ForgotPsw");
			}
		});
		
		mRelativeLayoutAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
                // Value "0" means hold and "1" means delete; the branch below tests the value, not
                // the visible label.
                MustacheBean[] mOptions = new MustacheBean[2];
                mOptions[0] = new MustacheBean();
                mOptions[0].setItem("Hold account");
                mOptions[0].setValue("0");
                mOptions[1] = new MustacheBean();
                mOptions[1].setItem("Delete account");
                mOptions[1].setValue("1");
                // The preselected value comes from the current action label: exactly "Hold
                // account" gives "0", and any other text gives "1".
                new SpinnerDialogFragment.Builder(fm).setTitle(getString(R.string.Delete_or_Hold_your_account)).setData(mOptions).setValue(mTextViewActivon.getText().toString().equals("Hold account")?"0" : "1")
                .setItemSelected(new SpinnerDialogFragment.ItemSelected() {
                    public void onItemClick(MustacheBean object) {
                    	// Copying the chosen label back into the action text makes the next
                    	// opening of the spinner preselect the same option.
                    	mTextViewActivon.setText(object.getItem());
                    	if (object.getValue().equals("0")) {
                    		delete_account = false;
                    		// Resetting the flag and the selections means a later switch back to
                    		// Delete requires a reason to be picked again.
                    		hasSelectOption = false;
                			unselectAllLeavingItem();
                			mTextViewPrompt.setText(getResources().getString(R.string.Disable_Description));
            				mLinearLayoutChoosingItem.setVisibility(View.GONE);
            			} else {
            				delete_account = true;
            				mTextViewPrompt.setText(getResources().getString(R.string.Delete_prompt));
            				// Switching to Delete leaves hasSelectOption as it was, so a reason
            				// chosen earlier still counts.
            				mLinearLayoutChoosingItem.setVisibility(View.VISIBLE);
            			}
                    }
                }).show();
			}
		});

		mBeautifulSelectionItemFoundSomeoneOnPS
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moving focus to the hidden field takes it from the password field, which
						// fires that field's focus-loss check. Each reason handler then follows
						// the same order: set the flag, clear the others, select this one.
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemFoundSomeoneOnPS
								.getTitle());
						mBeautifulSelectionItemFoundSomeoneOnPS
								.selectedOption();
					}
				});

		mBeautifulSelectionItemFoundSomeoneOnOtherSites
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemFoundSomeoneOnOtherSites
								.getTitle());
						mBeautifulSelectionItemFoundSomeoneOnOtherSites
								.selectedOption();
					}
				});

		mBeautifulSelectionItemFoundSomeoneOffline
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemFoundSomeoneOffline
								.getTitle());
						mBeautifulSelectionItemFoundSomeoneOffline
								.selectedOption();
					}
				});

		mBeautifulSelectionItemDidnotFindAnybody
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemDidnotFindAnybody
								.getTitle());
						mBeautifulSelectionItemDidnotFindAnybody
								.selectedOption();
					}
				});

		mBeautifulSelectionItemIsHardtouse
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemIsHardtouse
								.getTitle());
						mBeautifulSelectionItemIsHardtouse.selectedOption();
					}
				});

		mBeautifulSelectionItemOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_hide_focus.requestFocus();
				hasSelectOption = true;
				switchChoose(mBeautifulSelectionItemOther.getTitle());
				mBeautifulSelectionItemOther.selectedOption();
			}
		});

		mButtonLogOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked here; the result of the server-side checkPass does
				// not gate this button.
				if (mBeautifulEdittextPassword.getContent().length() < 6) {
					Utils.showToast(SettingAccountDisable.this,
							"Password is less than 6 characters.");
				} else {
					if (delete_account) {
						// Deleting requires a chosen reason and stops with a toast otherwise;
						// holding skips the reason check entirely.
						if (!hasSelectOption) {
							Utils.showToast(
									SettingAccountDisable.this,
									"Please choose a reason for confirm leaving.");
							return;
						}
						// Ends in the deletion confirmation, either directly or after the
						// subscription warning dialog.
						checkGoogleRecurringStatus();
					} else {
						// The hold path shows the confirmation at once, with the hold string on
						// the positive button.
						showConfirmDialog(
								getResources().getString(R.string.Confirm_Disable),
								getResources().getString(
										R.string.Hold));
					}

				}
			}
		});

		mTextViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Cancel only dismisses the dialog. The positive button, labelled by right, dismisses it and
	 * then calls disableAccount, so every disable or delete request passes through here.
	 */
	public void showConfirmDialog(String msg, String right) {

		final CustomAlertDialog confirmDialog = new CustomAlertDialog(
				SettingAccountDisable.this);
		confirmDialog.builder().setTitle(msg)
				.setNegativeButton("Cancel", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						confirmDialog.dismiss();
					}

				})
				.setPositiveButton(right, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						confirmDialog.dismiss();
						disableAccount();
					}
				}).show();

	}

	/**
	 * The password is read at confirm time, not when it was typed. The progress dialog is
	 * cancelled in both callbacks, before logout on success and after the toast on error.
	 */
	public void disableAccount() {
		final CustomProgressDialog dialog = ProgressDialogUtil
				.getCustomProgressDialog(SettingAccountDisable.this);
		dialog.show();
		RequestHelper
				.disableAccount(
						httpHelper,
						mBeautifulEdittextPassword.getContent(),
						GCMRegistrar.getRegistrationId(BaseApplication
								.getInstance()),
						CacheUtils.getInstance().getUserBean().getUsr_id() + "",
						delete_account, new CustomRequestCallBack(
								SettingAccountDisable.this) {

							@Override
							public void onSuccess(String s) {

								dialog.cancel();
								Utils.logout(SettingAccountDisable.this);
							}

							@Override
							public void onError(
									ErrorBean errorBean) {
								Utils.showToast(SettingAccountDisable.this,
										errorBean.getErrmsg());
								dialog.cancel();
							}
						});
	}

	// Golden users deleting their account are first warned about an active Play Store subscription
	public void checkGoogleRecurringStatus() {
		final UserBean userBean = CacheUtils.getInstance().getUserBean();
		// Non-golden users, and any call made while holding, go straight to the deletion
		// confirmation with no network request.
		if (!delete_account || !userBean.isGolden()) {
			String msg = getResources().getString(
					R.string.Confirm_Deletion);
			String right = getResources().getString(R.string.Delete);
			showConfirmDialog(msg, right);
			return;
		}
		final CustomProgressDialog dialog = ProgressDialogUtil
				.getCustomProgressDialog(SettingAccountDisable.this);
		dialog.show();
		RequestParams requestParams = new RequestParams();
		// Sends the app's own package name as the "package" body parameter.
		requestParams.addBodyParameter("package", getPackageName());
		httpHelper
				.get(65538,
						requestParams,
						new CustomRequestCallBack(SettingAccountDisable.this) {
							@Override
							public void onSuccess(String s) {
								dialog.cancel();
								// The response body is parsed with fastjson into
								// AutoRenewalStatusBean.
								AutoRenewalStatusBean renewalStatusBean = JSONObject
										.parseObject(s,
												AutoRenewalStatusBean.class);
								// Any positive autorenewing value first shows a warning with a
								// store link. Zero or a negative value skips to the plain
								// confirmation, so autorenewing 1 shows the warning and 0 does
								// not.
								if (renewalStatusBean.autorenewing > 0) {
									final CustomAlertDialog confirmDialog = new CustomAlertDialog(
											SettingAccountDisable.this);
									MasonClickableSpan clickableSpan = new MasonClickableSpan(
											getResources().getColor(
													R.color.text_theme),
											false,
											new MasonClickableSpan.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Tries the market: URI first. If starting it
													// throws, for example when no installed app handles
													// it, the same details page is opened over https
													// instead.
													try {
														String url = "market://details?id="
																+ getPackageName();
														Intent i = new Intent(
																Intent.ACTION_VIEW);
														i.setData(Uri
																.parse(url));
														// FLAG_ACTIVITY_NEW_TASK is added to both store
														// intents.
														i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(i);
														return;
													} catch (Exception e) {
														String url = "https://play.google.com/store/apps/details?id="
																+ getPackageName();
														Intent i = new Intent(
																Intent.ACTION_VIEW);
														i.setData(Uri
																.parse(url));
														i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(i);
														return;
													}

												}
											});
									String setting_disable_tip = getString(R.string.settting_disable_tip);
									String google_play_store = getString(R.string.setting_google_play_store);
									// The message is built from the tip text, the store label and
									// the clickable span.
									confirmDialog
											.builder()
											.setMsg(MasonClickableSpan
													.getSpannableString(
															setting_disable_tip,
															google_play_store,
															clickableSpan))
											.setNegativeButton(R.string.OK,
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															// OK dismisses the warning and continues to the same
															// deletion confirmation, so the warning informs the
															// user but never blocks deletion.
															confirmDialog
																	.dismiss();

															String msg = getResources()
																	.getString(
																			R.string.Confirm_Deletion);
															String right = getResources()
																	.getString(
																			R.string.Delete);
															showConfirmDialog(
																	msg, right);
														}
													}).show();
								} else {

									String msg = getResources()
											.getString(
													R.string.Confirm_Deletion);
									String right = getResources()
											.getString(R.string.Delete);
									showConfirmDialog(msg, right);

								}
							}

							@Override
							public void onError(
									ErrorBean errorBean) {
								// On error no confirmation is shown, so the user has to press the
								// button again to retry.
								Utils.showToast(SettingAccountDisable.this,
										errorBean.getErrmsg());
								dialog.cancel();
							}

						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes with the right-push animation before passing the key event on to super.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Applied in onStart so the title is restored each time the screen becomes visible.
		mToolbar.setTitle(R.string.Disable_Account);
	}
}
