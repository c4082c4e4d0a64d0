/*
 * A dialog for writing a tweet. The constructor inflates the layout, wires the back and tweet
 * buttons to onClick, and attaches a text watcher that keeps a remaining-characters counter in
 * step with the editor. The limit in letterMaxCount feeds both a LengthFilter on the editor and
 * the counter, so setLetterMaxCount changes both together. The dialog sends nothing itself: the
 * tweet button only notifies the callback, which can read the text through getTextContent, and the
 * name views are filled by setters after construction.
 */
package com.ralrofen.sociality.lib.twitter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

public class TwitterPublishDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Implemented by the caller and invoked on every tweet button press, whatever the editor
     * holds, even when it is empty.
     */
    public interface onTweetCallback {
        void onTweetPublish();
    }

    ImageButton mImageButtonBack;
    ImageView mImageViewAvatar;
    TextView mTextViewName;
    TextView mTextViewAtName;
    TextView mTextViewLastCount;
    Button mButtonTweet;
    EditText mEditTextContent;

    InputMethodManager mInputMethodManager;

    /**
     * Character limit; it is also set again to 140 by initView, and it is the base from which the
     * counter subtracts.
     */
    int letterMaxCount = 140;

    onTweetCallback mOnTweetCallback;

    public TwitterPublishDialog(Context context, onTweetCallback callback) {
        this(context, R.style.Transparent, callback);
    }

    public TwitterPublishDialog(Context context, int theme, onTweetCallback callback) {
        super(context, theme);
        // initView runs before mOnTweetCallback is assigned, which is harmless because clicks can
        // only arrive once the dialog is shown.
        initView(context);

        mOnTweetCallback = callback;
    }

    private void initView(Context context) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_twitter_publish);

        mImageButtonBack = (ImageButton) findViewById(R.id.imgbutton_back);
        mImageButtonBack.setOnClickListener(this);

        mImageViewAvatar = (ImageView) findViewById(R.id.imageview_avatar);// 必须后期设置

        mTextViewName = (TextView) findViewById(R.id.textview_name);// 必须后期设置
        mTextViewAtName = (TextView) findViewById(R.id.textview_at_who);// 必须后期设置
        mTextViewLastCount = (TextView) findViewById(R.id.textview_textcount);
        mButtonTweet = (Button) findViewById(R.id.buttonTweet);
        mButtonTweet.setOnClickListener(this);

        mEditTextContent = (EditText) findViewById(R.id.edittext_content);
        // Called only after mTextViewLastCount and mEditTextContent are found, because it writes
        // to both; with an empty editor the counter starts at 140.
        setLetterMaxCount(140);
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s is the whole text after the change, so the counter shows limit minus total
                // length: 12 characters typed shows "128".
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

        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested for the focused editor, and the toggle call then forces
        // it as well.
        mInputMethodManager.showSoftInput(mEditTextContent,
                InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    public void setTextContent(String content) {
        mEditTextContent.setText(content);
    }

    public String getTextContent() {
        return mEditTextContent.getText().toString();
    }

    public void setUsername(String content) {
        mTextViewName.setText(content);
    }

    public String getUsername() {
        return mTextViewName.getText().toString();
    }

    public void setAtName(String content) {
        mTextViewAtName.setText(content);
    }

    public String getAtName() {
        return mTextViewAtName.getText().toString();
    }

    public void showLastLetters(int count) {
        // Typing cannot push this below 0, since the length filter caps input at the same limit.
        mTextViewLastCount.setText((getLetterMaxCount() - count) + "");
    }

    public void showLastLetters() {
        showLastLetters(mEditTextContent.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    /**
     * The counter is refreshed first, then the filter array is replaced, which drops any other
     * filters set on the editor earlier; the filter only limits text entered afterwards.
     */
    public void setLetterMaxCount(int letterMaxCount) {
        this.letterMaxCount = letterMaxCount;
        showLastLetters();
        mEditTextContent
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        letterMaxCount)});
    }

    @Override
    public void cancel() {
        super.cancel();
        // The keyboard helper runs after super.cancel(), so the dialog is already cancelled when
        // it is called.
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @Override
    public void onClick(View v) {
        // R.id values are not constants in a library module, so no switch here
        int id = v.getId();
        // Back cancels the dialog; the tweet button only calls the callback and leaves the dialog
        // open, so closing it is up to the callback.
        if (id == R.id.imgbutton_back) {
            cancel();
        } else if (id == R.id.buttonTweet) {
            if (mOnTweetCallback != null) {
                mOnTweetCallback.onTweetPublish();
            }
        }
    }

}
