/*
 * Edits the match preferences of a user profile (gender, age range, looking-for and weight range)
 * in a dialog. Views are bound by annotation injection during construction and filled from the
 * profile's about bean, and each row opens its own picker. A pick updates the shared
 * MustacheManager selection, the label and the bean at once, then uploads that field; on a server
 * error the callback puts back the values captured before the picker opened. The OK button only
 * hands the already changed bean to OnDataSoughtListener, because each pick has already been sent.
 */
package com.ralrofen.sociality.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.myprofile.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerDialog;
import net.simonvt.datepicker.WeightPicker;
import net.simonvt.weight.WeightPickerDialog;

public class SeekingDialog extends Dialog {

	@BindViewById(id = "btvGender")
	private BeautifulTextview btvGender;
	@BindViewById(id = "btvAge")
	private BeautifulTextview btvAge;
	@BindViewById(id = "btvLookingFor")
	private BeautifulTextview btvLookingFor;
	@BindViewById(id = "btvWeight")
	private BeautifulTextview btvWeight;
	
	@BindViewById(id = "textView_actionbar_title")
	private TextView tvTitle;
	
	/**
	 * Public and not set by either constructor. A caller assigns it before the gender or
	 * looking-for row is tapped, because both pickers are shown through it.
	 */
	public FragmentManager mFragmentManager;
	/**
	 * Shared instance whose gender, looking-for and weight selections this dialog overwrites as it
	 * opens and as picks arrive.
	 */
	private MustacheManager mMustacheManager = MustacheManager.getInstance();
	private Context mContext;
	private UserProfileBean mUserProfileBean;
	/**
	 * One HttpHelper per dialog, passed to every profile update the dialog sends.
	 */
	private HttpHelper httpHelper;

	/**
	 * Both constructors run initView at once, so userProfileBean and its about bean must be
	 * non-null when the dialog is created. This one takes a theme chosen by the caller.
	 */
	public SeekingDialog(Context context, UserProfileBean userProfileBean, int theme) {
		super(context, theme);
		this.mContext = context;
		this.mUserProfileBean = userProfileBean;
		this.httpHelper = new HttpHelper();

		initView();
	}

	public SeekingDialog(Context context, UserProfileBean userProfileBean) {
		// Same as the themed constructor but fixed to the fullscreen_dialog style.
		super(context, R.style.fullscreen_dialog);
		this.mContext = context;
		this.mUserProfileBean = userProfileBean;
		this.httpHelper = new HttpHelper();

		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_seeking_edit, null);
		this.setContentView(contentView);
		// Injection runs on the view just set as content, and the annotated fields and the
		// OnClickEvent handler used below depend on it.
		MasonViewUtils.getInstance(mContext).inject(this, contentView);

		tvTitle.setText(R.string.I_am);
		
		UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();

		initMatchGender(aboutBean);

		// Builds text such as "18 to 30" straight from the stored strings, with no fallback text
		// when they are empty.
		String age = aboutBean.getMatch_age_min() + " " + mContext.getResources().getString(R.string.to) + " "
				+ aboutBean.getMatch_age_max();
		btvAge.showContent(age);

		String lookingFor = aboutBean.getLooking_for();
		// The label is filled only for a non-empty value that is neither of those two literal
		// strings; otherwise it keeps what the layout shows.
		if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {
			mMustacheManager.getLookingFor().selected = lookingFor;
			btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1));
		}

		initWeight(aboutBean);
	}

	private void initMatchGender(UserProfileAboutBean aboutBean) {
		// With no stored match gender, the shared selection is cleared so it doesn't keep an
		// earlier value, and the row shows No Preference.
		if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
			String matchGender = aboutBean.getMatch_gender();

			mMustacheManager.getGender().selected = matchGender;
			btvGender.showContent(mMustacheManager.getGender().getData(1));
		} else {
			mMustacheManager.getGender().selected = "";
			btvGender.showContent(mContext.getResources().getString(R.string.No_Preference));
		}
	}

	private void initWeight(UserProfileAboutBean aboutBean) {
		// A boolean resource decides whether the weight row is shown at all.
		boolean appSupportWeight = mContext.getResources().getBoolean(R.bool.app_support_weight);
		if (appSupportWeight) {
			String weight;
			String maxWeight = aboutBean.getMatch_weight_max();
			String minWeight = aboutBean.getMatch_weight_min();
			// If either bound is missing, the row shows Please ask me instead of half a range.
			if (TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)) {
				weight = getContext().getResources().getString(R.string.Please_ask_me);
			} else {
				weight = mMustacheManager.getWeight().getData(minWeight) + " "
						+ mContext.getResources().getString(R.string.to) + " "
						+ mMustacheManager.getWeight().getData(maxWeight);
			}
			btvWeight.showContent(weight);
		} else {
			btvWeight.setVisibility(View.GONE);
			// With the weight row hidden, the looking-for row is switched to text type 2.
			btvLookingFor.setTextType(2);
		}
	}

	@OnClickEvent(ids = { "imgbutton_back", "imgbutton_ok", "btvGender", "btvAge", "btvLookingFor", "btvWeight" })
	public void onClickEvent(View v) {
		// The about bean is fetched on each click, so pickers read values as they stand after
		// earlier edits.
		final UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
		int id = v.getId();
		if (id == R.id.imgbutton_back) {
			cancel();
		} else if (id == R.id.imgbutton_ok) {
			if (mOnDataSoughtListener != null) {
				mOnDataSoughtListener.onDataSought(mUserProfileBean);
			}
			cancel();
		} else if (id == R.id.btvGender) {
			showGenderPickDialog(aboutBean);
		} else if (id == R.id.btvAge) {
			showAgePickDialog(aboutBean);
		} else if (id == R.id.btvLookingFor) {
			showLookingForPickDialog();
		} else if (id == R.id.btvWeight) {
			showWeightPickDialog(aboutBean);
		}
	}

	private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
		// Captured before the picker opens, so onError can restore it after this pick has
		// overwritten the bean.
		final String matchGender = aboutBean.getMatch_gender();
		mMustacheManager.getGender().showDataPickDialog(mFragmentManager, R.string.Looking_for, true,
				new OnMustacheDataPickedListener() {

					@Override
					public void back() {

					}

					@Override
					public void onMustacheDataPicked(Set<Map.Entry<String, String>> sections, String keys, String datas,
							int keysTotal) {
						// keys becomes the manager's selection, while keysTotal as a string is
						// what the bean stores and the server receives.
						mMustacheManager.getGender().selected = keys;
						btvGender.showContent(datas);
						mUserProfileBean.getAbout().setMatch_gender(keysTotal + "");

						RequestHelper.updateProfile(httpHelper, "match_gender",
								keysTotal + "", new CustomRequestCallBack(getContext()) {
									/**
									 * 上传数据成功
									 * 
									 * @param result
									 */
									@Override
									public void onSuccess(String result) {

									}

									/**
									 * 上传数据失败(服务器返回)
									 * 
									 * @param errorBean
									 */
									@Override
									public void onError(ErrorBean errorBean) {
										// Restores the selection, the label and the bean from the
										// captured value. Nothing is rolled back on success.
										mMustacheManager.getGender().selected = matchGender;
										btvGender.showContent(mMustacheManager.getGender().getData());
										mUserProfileBean.getAbout().setMatch_gender(matchGender);
									}
								});
					}
				});
	}

	private void showAgePickDialog(UserProfileAboutBean aboutBean) {
		final String maxAge = aboutBean.getMatch_age_max();
		final String minAge = aboutBean.getMatch_age_min();
		AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.Theme_wheel_dialog);

		dialog.mAgePicker.setStartAge(getContext().getResources().getInteger(R.integer.age_picker_min_age));
		dialog.mAgePicker.setEndAge(getContext().getResources().getInteger(R.integer.age_picker_max_age));

		// Current values are applied only when both bounds exist, and Integer.parseInt throws
		// NumberFormatException if either is not a plain integer. Otherwise only the range from
		// the integer resources is set.
		if (!TextUtils.isEmpty(maxAge) && !TextUtils.isEmpty(minAge)) {
			dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(maxAge));
			dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(minAge));
		}

		dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {

			@Override
			public void onAgeSet(AgePicker view, int minYear, int maxYear) {

				mUserProfileBean.getAbout().setMatch_age_min("" + minYear);
				mUserProfileBean.getAbout().setMatch_age_max("" + maxYear);

				String age = minYear + " " + mContext.getResources().getString(R.string.to) + " " + maxYear;
				btvAge.showContent(age);

				// Both bounds go in one request, so a single error callback restores them
				// together.
				Map<String, String> params = new HashMap<String, String>();
				params.put("match_age_min", "" + minYear);
				params.put("match_age_max", "" + maxYear);

				RequestHelper.updateProfile(httpHelper, params, new CustomRequestCallBack(getContext()) {
					/**
					 * 上传数据成功
					 * 
					 * @param result
					 */
					@Override
					public void onSuccess(String result) {

					}

					@Override
					public void onError(ErrorBean errorBean) {
						mUserProfileBean.getAbout().setMatch_age_min("" + minAge);
						mUserProfileBean.getAbout().setMatch_age_max("" + maxAge);

						String age = minAge + " " + mContext.getResources().getString(R.string.to) + " " + maxAge;
						btvAge.showContent(age);
					}
				});
			}
		});
		dialog.show();
	}

	private void showLookingForPickDialog() {
		// Captured before the pick, so onError can restore both the selection and the bean.
		final String lookingFor = mUserProfileBean.getAbout().getLooking_for();

		mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager, R.string.my_profile_looking_for, true,
				new OnMustacheDataPickedListener() {

					@Override
					public void back() {
					}

					@Override
					public void onMustacheDataPicked(Set<Map.Entry<String, String>> sections, String keys, String datas,
							int keysTotal) {

						mMustacheManager.getLookingFor().selected = keys;
						btvLookingFor.showContent(datas);
						mUserProfileBean.getAbout().setLooking_for(keysTotal + "");

						// Sent under the server field name relation, while the bean stores it as
						// looking_for.
						RequestHelper.updateProfile(httpHelper, "relation",
								keysTotal + "", new CustomRequestCallBack(getContext()) {
									/**
									 * 上传数据成功
									 * 
									 * @param result
									 */
									@Override
									public void onSuccess(String result) {

									}

									/**
									 * 上传数据失败(服务器返回)
									 * 
									 * @param errorBean
									 */
									@Override
									public void onError(ErrorBean errorBean) {
										mMustacheManager.getLookingFor().selected = lookingFor;
										btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1));
										mUserProfileBean.getAbout().setLooking_for(lookingFor);
									}
								});
					}
				});
	}

	private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
		final String maxWeight = aboutBean.getMatch_weight_max();
		final String minWeight = aboutBean.getMatch_weight_min();
		WeightPickerDialog dialog = new WeightPickerDialog(getContext(), R.style.Theme_wheel_dialog);

		// Without both stored bounds, the picker is set to low 0 and high 20.
		if (TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)) {
			WeightPickerDialog.mWeigthPicker.setCurrentHighWeightValue(20);
			WeightPickerDialog.mWeigthPicker.setCurrentLowWeightValue(0);
		} else {
			// Stored weights become picker positions by subtracting 88 and halving with integer
			// division, so 100 gives 6 and 101 also gives 6. parseInt throws on non-numeric text.
			WeightPickerDialog.mWeigthPicker.setCurrentHighWeightValue((Integer.parseInt(maxWeight) - 88) / 2);
			WeightPickerDialog.mWeigthPicker.setCurrentLowWeightValue((Integer.parseInt(minWeight) - 88) / 2);
		}

		dialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {

			@Override
			public void onWeightSet(WeightPicker weightPicker, int minW, int maxW) {

				// minW and maxW are stored and sent as the picker returns them, and the label is
				// built from getData on those strings.
				mUserProfileBean.getAbout().setMatch_weight_max(maxW + "");
				mUserProfileBean.getAbout().setMatch_weight_min(minW + "");
				String weight = mMustacheManager.getWeight().getData(minW + "") + " "
						+ mContext.getResources().getString(R.string.to) + " "
						+ mMustacheManager.getWeight().getData(maxW + "");
				btvWeight.showContent(weight);

				// Min and max go in two separate requests. A failure of either one restores only
				// that bound.
				RequestHelper.updateProfile(httpHelper, "match_weight_min", minW+"",
						new CustomRequestCallBack(getContext()) {
							/**
							 * 上传数据成功
							 * 
							 * @param result
							 */
							@Override
							public void onSuccess(String result) {

							}

							@Override
							public void onError(ErrorBean errorBean) {
								// The max is read from the bean at error time, so whatever the max
								// request left there, kept or already restored, stays as it is.
								doUploadWeightError(mUserProfileBean.getAbout().getMatch_weight_max(), minWeight);
							}
						});

				RequestHelper.updateProfile(httpHelper, "match_weight_max", maxW+"", 
						new CustomRequestCallBack(getContext()) {
							/**
							 * 上传数据成功
							 * 
							 * @param result
							 */
							@Override
							public void onSuccess(String result) {
							}

							@Override
							public void onError(ErrorBean errorBean) {
								// Mirrors the min failure: the current min stays as the bean holds
								// it, and only the max returns to its captured value.
								doUploadWeightError(maxWeight, mUserProfileBean.getAbout().getMatch_weight_min());
							}
						});
			}
		});
		dialog.show();
	}

	/**
	 * Stores the given weight bounds and redraws the label with them.
	 */
	private void doUploadWeightError(String maxWeight, String minWeight) {
		// Writes both bounds and rebuilds the label as "min to max" from getData, in the same
		// format the picker callback uses.
		mUserProfileBean.getAbout().setMatch_weight_max(maxWeight + "");
		mUserProfileBean.getAbout().setMatch_weight_min(minWeight + "");
		String weight = mMustacheManager.getWeight().getData(minWeight + "") + " "
				+ mContext.getResources().getString(R.string.to) + " "
				+ mMustacheManager.getWeight().getData(maxWeight + "");
		btvWeight.showContent(weight);
	}

	/**
	 * Callback for the OK button, given the edited profile bean.
	 */
	public interface OnDataSoughtListener {
		public void onDataSought(UserProfileBean userProfileBean);
	}

	/**
	 * Public and optional. When it is null, the OK button just closes the dialog.
	 */
	public OnDataSoughtListener mOnDataSoughtListener;

}
