/*
 * Builds a full-screen text editor dialog with a title bar, a back button, an OK button whose
 * listener the caller supplies, a counter of remaining characters and a photo upload bar that is
 * lifted above the soft keyboard. The constructor inflates the layout, wires every listener,
 * focuses the text field and opens the keyboard at once. Callers then set the title, hint, content
 * and maximum length. setLetterMaxCount both refreshes the counter and installs a length filter;
 * until it runs the maximum is 0, so the counter shows zero or a negative number.
 */
package com.ralrofen.sociality.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

public class ActivityEditDialog extends Dialog {
    public EditText mEditTextContent;
    private RelativeLayout uploadPhoto;
    Context mContext;
    /**
     * Maximum character count, 0 until setLetterMaxCount is called; the counter label is always
     * this value minus the current text length.
     */
    int letterMaxCount = 0;
    InputMethodManager mInputMethodManager;
    boolean isKeyboardShown = true;
    private RelativeLayout mAlllayout;
    /**
     * Chooses which argument set the upload bar sends to ImageSelector; it is unboxed in the click
     * handler, so a null value would throw there.
     */
    private Boolean luxuryshow = false;

    public ActivityEditDialog(Context context, int theme, Boolean luxuryshow) {
        super(context, theme);
        mContext = context;
        this.luxuryshow = luxuryshow;
        // Runs after mContext is assigned because initView reads it for the status bar height and
        // the input method service.
        initView();
    }

    public ActivityEditDialog(Context context, Boolean luxuryshow) {
        this(context, R.style.fullscreen_dialog, luxuryshow);
    }

    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.dialog_activity_edit_view);
        // Root layout whose visible window frame is measured below to work out how much of the
        // screen the keyboard covers.
        mAlllayout = (RelativeLayout) findViewById(R.id.dialog_activity_edit_rl);
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(R.string.EDIT_PROFILE);
        mEditTextContent = (EditText) findViewById(R.id.edit);
        uploadPhoto = (RelativeLayout) findViewById(R.id.ll_upload_photo);
        findViewById(R.id.imgbutton_back).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ScreenUtils.hideSoftKeyboardIfShow(ActivityEditDialog.this);
                cancel();
            }
        });
        uploadPhoto.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                ScreenUtils.hideSoftKeyboardIfShow(ActivityEditDialog.this);
                Bundle b = new Bundle();
                // With luxuryshow set, the bundle gets choice 2, caller 49 and extra argument 9;
                // otherwise the choice key (1) is added only when the app_support_luxury_show
                // resource is true, and the caller is 87.
                if (luxuryshow) {
                    b.putInt("ImageSelectorCHOICE", 2);
                    b.putInt("ImageSelectorCallFrom", 49);
                    b.putInt("ImageSelectorCallFromArgs", 9);
                } else {
                    if (getContext().getResources().getBoolean(R.bool.app_support_luxury_show)) {
                        b.putInt("ImageSelectorCHOICE", 1);
                    }
                    b.putInt("ImageSelectorCallFrom", 87);
                }
                ActivityUtils.openPage(mContext, "ImageSelector", b);

            }

        });

        // Sets the counter for the empty field before the watcher is attached; with the maximum
        // still 0 it shows 0.
        showLastLetters();
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called with the full new text on every edit, so with a maximum of 140 and 12
                // characters typed the counter shows 128.
                showLastLetters(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One-element array so the anonymous layout listener can keep the last height difference
        // between calls; it starts at 0.
        final int[] softheight = {
                0
        };

        final int StatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        mAlllayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mAlllayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mAlllayout.getRootView().getHeight();
                // Height hidden from the window: root height 1920 with a visible frame from 72 to
                // 1920 gives 72; a 700 px keyboard moves the bottom to 1220 and gives 772.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // The margin is reapplied only when the hidden height changes, because this
                // listener fires on every layout pass, including the one that setLayoutParams
                // requests.
                if (heightDifference != softheight[0]) {
                    RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) uploadPhoto.getLayoutParams();
                    if (heightDifference >= StatusBarHeight) {
                        // Bottom margin is the hidden height minus the status bar, so 772 - 72 =
                        // 700 puts the bar right above the keyboard; a smaller difference leaves
                        // the margin as it was but is still recorded.
                        labelParams.setMargins(0, 0, 0, heightDifference - StatusBarHeight);
                    }
                    uploadPhoto.setLayoutParams(labelParams);
                    softheight[0] = heightDifference;
                }
            }
        });
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput targets the field, and toggleSoftInput with SHOW_FORCED also switches the
        // keyboard state, so the keyboard opens along with the dialog.
        mInputMethodManager.showSoftInput(mEditTextContent, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(title);
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.textView_actionbar_title)).setText(resId);
    }

    /**
     * 设置提示
     *
     * @param hint
     */
    public void setHint(String hint) {
        mEditTextContent.setHint(hint);
    }

    /**
     * 设置提示
     *
     * @param id
     */
    public void setHint(int id) {
        mEditTextContent.setHint(id);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        mEditTextContent.setText(content);
        // Moves the cursor to the end of the stored text, which a length filter may have shortened.
        mEditTextContent.setSelection(mEditTextContent.getText().length());
    }

    /**
     * 设置内容
     *
     * @param id
     */
    public void setContent(int id) {
        // Unlike the String overload, this does not move the cursor to the end of the text.
        mEditTextContent.setText(id);
    }

    /**
     * 获取内容
     *
     * @return
     */
    public String getContent() {
        // Returns the text untrimmed; callers trim it themselves when checking for empty input.
        return mEditTextContent.getText().toString();
    }

    /**
     * 设置右上角OK监听事件
     *
     * @param onClickListener
     */
    public void setOKOnClickListener(android.view.View.OnClickListener onClickListener) {
        // The dialog does not dismiss itself on OK; the supplied listener decides what happens,
        // and each call replaces the previous listener.
        findViewById(R.id.imgbutton_ok).setOnClickListener(onClickListener);
    }

    /**
     * 显示剩余字数
     */
    public void showLastLetters(int count) {
        ((TextView) findViewById(R.id.textview_prompt)).setText("" + (getLetterMaxCount() - count));
    }

    /**
     * 显示剩余字数
     */
    public void showLastLetters() {
        showLastLetters(mEditTextContent.getText().length());
    }

    /**
     * 获取字数的最大值
     *
     * @return
     */
    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    /**
     * 设置字数的最大值
     *
     * @param letterMaxCount
     */
    public void setLetterMaxCount(int letterMaxCount) {
        // Text already longer than the new maximum is not cut by the filter, which applies only to
        // later edits, so the counter can show a negative number.
        this.letterMaxCount = letterMaxCount;
        showLastLetters();
        mEditTextContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(letterMaxCount)
        });
    }

    @Override
    public void cancel() {
        // Hides the keyboard before closing so it does not stay open over the screen below.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and cancels, then the key still goes to the default Dialog
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ScreenUtils.hideSoftKeyboardIfShow(this);
                cancel();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
