/*
 * Shows a full-screen dialog for describing a photo, with optional pickers for an upload type and
 * an activity category and a counter of letters left. Views and click handling are bound by
 * annotation through MasonViewUtils in initView, and the annotated fields stay unusable until that
 * inject call. Both pickers go through the shared MustacheManager singleton, whose selected values
 * outlive a single dialog; initView clears the category choice each time a dialog is built. Done
 * validates the choices and the text, then hands the text and the dialog to the callback, which
 * decides whether to close it.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditPhotoDialog extends Dialog {

	/**
	 * Receives the dialog itself with the entered text; doDoneAction does not dismiss, so closing
	 * is left to the implementer.
	 */
	public interface EditPhotoDialogCallBack {
		void onOK(Dialog dialog, String text);
	}

	@BindViewById(id = "etDesc")
	private EditText etDesc;

	@BindViewById(id = "ivPhoto")
	private ImageView ivPhoto;

	@BindViewById(id = "tvPhotoCategory")
	private TextView tvPhotoCategory;
	@BindViewById(id = "tvPhotoType")
	private TextView tvPhotoType;

	@BindViewById(id = "tvPrompt")
	private TextView tvPrompt;
	@BindViewById(id = "tvTitle")
	private TextView tvTitle;

	/**
	 * The maximum number of letters the client may input.
	 */
	private int letterMaxCount = 0;
	/**
	 * The visible of album choose button
	 */
	private int mUploadVisibility = View.GONE;
	/**
	 * The visible of category choose button
	 */
	private int mCategoryVisibility = View.GONE;
	/**
	 * The upload album type
	 */
	public int photoType = -1;
	/**
	 * The selected activity category
	 */
	public String activityCategory = null;
	/**
	 * FragmentManager used to show the pick dialogs
	 */
	public FragmentManager fragmentManager;

	private InputMethodManager mInputMethodManager;
	private Context mContext;
	private EditPhotoDialogCallBack callBack;
	/**
	 * Singleton that holds the upload-type and category data lists and their selected keys, shared
	 * with any other code using it.
	 */
	private MustacheManager mMustacheManager = MustacheManager.getInstance();

	@Override
	public void setTitle(int id) {
		tvTitle.setText(id);
	}

	public void setHint(String hint) {
		etDesc.setHint(hint);
	}

	public void setHint(int id) {
		etDesc.setHint(id);
	}

	public void setContent(String content) {
		etDesc.setText(content);
		etDesc.setSelection(content.length());
	}

	public void setContent(int id) {
		etDesc.setText(id);
	}

	public String getContent() {
		return etDesc.getText().toString();
	}

	public Bitmap getBitmap() {
		// Expects the image to have been set as a bitmap, as setBitmap does; with no image the
		// drawable is null and so is the result.
		BitmapDrawable d = (BitmapDrawable) ivPhoto.getDrawable();
		return d != null ? d.getBitmap() : null;
	}

	public void setBitmap(Bitmap bitmap) {
		ivPhoto.setImageBitmap(bitmap);
	}

	public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack) {
		this(context, R.style.fullscreen_dialog, callBack, View.GONE, View.GONE);
	}

	/**
	 * uploadto also becomes photoType, save that a negative one takes the key of the first type,
	 * which shows as chosen. The chosen index requires the cached upload-type list to
	 * hold at least one entry, or two for 49. Other values leave the selection and visibilities as
	 * passed in.
	 */
	public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack,
			int uploadVisible, int CategoryVisiable, int uploadto) {
		this(context, R.style.fullscreen_dialog, callBack, uploadVisible,
				CategoryVisiable);
		photoType = uploadto;
		List<Map.Entry<String, String>> dataList = mMustacheManager
				.getActivityUploadType().getCacheDataList();
		if (uploadto < 0 || uploadto == 87) {
			mMustacheManager.getActivityUploadType().selected = dataList
					.get(0).getKey();
			// Integer.parseInt requires the first key to be numeric text, or the constructor
			// throws NumberFormatException; a first key of "3" gives photoType 3.
			if (uploadto < 0) photoType = Integer.parseInt(dataList.get(0).getKey());
			tvPhotoType.setText(dataList.get(0).getValue());
			// For these values the category picker is hidden and the plain photo hint is used,
			// overriding the visibility passed in; 49 instead shows the category picker with the
			// luxury-show hint.
			tvPhotoCategory.setVisibility(View.GONE);
			etDesc.setHint(R.string.Say_something_about_your_photo);
		} else if (uploadto == 49) {
			mMustacheManager.getActivityUploadType().selected = dataList
					.get(1).getKey();
			tvPhotoType.setText(dataList.get(1).getValue());
			tvPhotoCategory.setVisibility(View.VISIBLE);
			etDesc.setHint(R.string.hint_add_description_to_luxury_show);
		}
	}

	public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack,
			int uploadVisible, int CategoryVisiable) {
		this(context, R.style.fullscreen_dialog, callBack, uploadVisible,
				CategoryVisiable);

	}

	public EditPhotoDialog(Context context, int theme,
			EditPhotoDialogCallBack callBack, int uploadVisible,
			int CategoryVisiable) {
		super(context, theme);
		mContext = context;
		this.callBack = callBack;
		mUploadVisibility = uploadVisible;
		mCategoryVisibility = CategoryVisiable;
		// initView reads both visibilities, so they are assigned before it runs.
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_edit_photo_view, null);
		// Fills the annotated fields from contentView and attaches the click handler; every line
		// below that touches those fields depends on this running first.
		MasonViewUtils.getInstance(mContext).inject(this, contentView);
		setContentView(contentView);
		tvTitle.setText(R.string.Description);
		tvPhotoType.setVisibility(mUploadVisibility);
		tvPhotoCategory.setVisibility(mCategoryVisibility);
		// 自动获取焦点并弹出键盘
		etDesc.setFocusable(true);
		etDesc.setFocusableInTouchMode(true);
		// The hint follows the category visibility passed in, which the five-argument constructor
		// may override afterwards.
		if (mCategoryVisibility == View.VISIBLE) {
			etDesc.setHint(R.string.hint_add_description_to_luxury_show);
		} else {
			etDesc.setHint(R.string.Say_something_about_your_photo);
		}
		etDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				showLastLetters(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// Sets the counter from the empty field, showing 0 until setLetterMaxCount provides a
		// limit.
		showLastLetters();
		mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInput(etDesc,
				InputMethodManager.SHOW_FORCED);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		// Clears the shared category choice so the picker opens with nothing chosen;
		// activityCategory stays null until a pick.
		mMustacheManager.getActivityPickCategory().selected = "";
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void showLastLetters(int count) {
		// Letters left are the limit minus the length, so a limit of 140 with 40 typed shows 100.
		tvPrompt.setText("" + (getLetterMaxCount() - count));
	}

	public void showLastLetters() {
		showLastLetters(etDesc.getText().length());
	}

	public int getLetterMaxCount() {
		return letterMaxCount;
	}

	public void setLetterMaxCount(int letterMaxCount) {
		this.letterMaxCount = letterMaxCount;
		showLastLetters();
		// The length filter replaces any earlier filters and limits both typing and text set by
		// setContent.
		etDesc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				letterMaxCount) });
	}

	@Override
	public void onBackPressed() {
		ScreenUtils.hideSoftKeyboardIfShow(this);
		cancel();
		super.onBackPressed();
	}

	/**
	 * Handles the buttons click
	 */
	@OnClickEvent(ids = { "ibBack", "ibDone", "tvPhotoType", "tvPhotoCategory" })
	public void onClick(View v) {
		// Every handled tap hides the keyboard first, including Back, which dismisses rather than
		// cancels.
		ScreenUtils.hideSoftKeyboardIfShow(this);
		int id = v.getId();
		if (id == R.id.ibBack) {// Back
			dismiss();
		} else if (id == R.id.ibDone) {// Done
			doDoneAction();
		} else if (id == R.id.tvPhotoType) {// choose upload to album type
			pickPhotoType();
		} else if (id == R.id.tvPhotoCategory) {// choose upload to Category type
			pickPhotoCategory();
		}
	}

	/**
	 * check input data and return callback if valid.
	 */
	private void doDoneAction() {
		// The type check runs only when the type picker is visible; constructors that take no
		// upload type leave photoType at -1 until a pick.
		if (mUploadVisibility == View.VISIBLE && photoType < 0) {
			ToastUtils.textToast(mContext, R.string.edit_dialog_select_album);
			return;
		}
		// Reads the view's current visibility, so it follows later picks of 15 or 49 and not just
		// the constructor value; a category and a non-empty description are both required only
		// then.
		if (tvPhotoCategory.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(activityCategory)) {
				ToastUtils.textToast(mContext, R.string.title_pick_category);
				return;
			}
			if (TextUtils.isEmpty(etDesc.getText())) {
				ToastUtils.textToast(mContext,
						R.string.hint_add_description_to_luxury_show);
				return;
			}
		}
		callBack.onOK(this, etDesc.getText().toString());
	}

	private void pickPhotoType() {
		// Uses fragmentManager, which the caller must set before the type button is tapped.
		mMustacheManager.getActivityUploadType().showDataPickDialog(
				fragmentManager, R.string.dialog_title_album, false,
				new OnMustacheDataPickedListener() {

					@Override
					public void onMustacheDataPicked(
							Set<Map.Entry<String, String>> selectDataSet,
							String selectKeys, String selectValues,
							int selectKeysTotal) {
						mMustacheManager.getActivityUploadType().selected = selectKeys;
						tvPhotoType.setText(selectValues);
						// photoType takes the total of the selected keys as reported by the
						// picker; a total of 15 hides the category picker, 49 shows it, and any
						// other total leaves the hint and visibility as they were.
						photoType = selectKeysTotal;
						if (selectKeysTotal == 15) {
							etDesc.setHint(R.string.Say_something_about_your_photo);
							tvPhotoCategory.setVisibility(View.GONE);
						} else if (selectKeysTotal == 49) {
							etDesc.setHint(R.string.hint_add_description_to_luxury_show);
							tvPhotoCategory.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void back() {

					}
				});
	}

	private void pickPhotoCategory() {
		mMustacheManager.getActivityPickCategory().showDataPickDialog(
				fragmentManager, R.string.dialog_title_category, false,
				new OnMustacheDataPickedListener() {

					@Override
					public void onMustacheDataPicked(
							Set<Map.Entry<String, String>> selectDataSet,
							String selectKeys, String selectValues,
							int selectKeysTotal) {
						mMustacheManager.getActivityPickCategory().selected = selectKeys;
						// Also stored locally because doDoneAction checks activityCategory, not
						// the shared selection.
						activityCategory = selectKeys;
						tvPhotoCategory.setText(selectValues);
					}

					@Override
					public void back() {

					}
				});
	}

}
