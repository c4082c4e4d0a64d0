/*
 * Builds a full-screen editing dialog with one text field, a counter of letters left, a back
 * button and a separately wired OK button, and raises the soft keyboard as soon as it is built.
 * Every text change and every call to setLetterMaxCount recompute the counter as the limit minus
 * the current length. A global layout listener keeps the counter just above the soft keyboard by
 * turning the change in visible height into the counter's bottom margin. Back, by button or key,
 * hides the keyboard before cancelling.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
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

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

public class EditDialog extends Dialog {

	public EditDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// initView runs inside the constructor, so all views exist and the keyboard is requested
		// before the caller can set a title, hint, limit or content.
		initView();
	}

	public EditDialog(Context context) {
		this(context, R.style.fullscreen_dialog);
	}

	private RelativeLayout mAllLayout;
	private TextView mTextviewNum;
	/**
	 * Public, so callers may read or change the field directly as well as through setContent and
	 * getContent.
	 */
	public EditText mEditTextContent;
	
	private void initView() {
		setContentView(R.layout.dialog_edit_view);
		mAllLayout = (RelativeLayout) findViewById(R.id.dialog_edit_rl);
		
		mTextviewNum = (TextView) findViewById(R.id.textview_prompt);
		
		((TextView) findViewById(R.id.textView_actionbar_title)).setText(R.string.EDIT_PROFILE);
		
		mEditTextContent = (EditText) findViewById(R.id.edit);
		
		findViewById(R.id.imgbutton_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow(EditDialog.this);
				cancel();
			}
		});
		// Sets the counter from the starting text before any typing; with the limit still 0 an
		// empty field shows 0.
		showLastLetters();
		mEditTextContent.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				showLastLetters(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// A one-element array lets the anonymous listener update the last seen height difference,
		// which starts at 0.
		final int[] softheight = {0};
    	final int StatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
    	mAllLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            public void onGlobalLayout() { 
            	//r will be populated with the coordinates of your view that area still visible. 
                Rect r = new Rect(); 

                mAllLayout.getWindowVisibleDisplayFrame(r); 
                int screenHeight = mAllLayout.getRootView().getHeight(); 

                // r.bottom is the position above soft keypad or device button. 
                // if keypad is shown, the r.bottom is smaller than that before. 
                int heightDifference = screenHeight - (r.bottom - r.top); 

                // is keyboard shown ? 
                if (heightDifference != softheight[0]) { 
                	// Layout params are rewritten only when the difference changes, because
                	// setLayoutParams starts another layout pass that would otherwise repeat this
                	// work on every callback. Example: a 1920 root view with a visible frame from
                	// 60 to 1200 gives 1920 - 1140 = 780, and with a 60 status bar the bottom
                	// margin becomes 720.
                	RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) mTextviewNum
                            .getLayoutParams();
                	// A difference below the status bar height leaves the margin unchanged but is
                	// still recorded; a frame from 60 to 1920 gives a difference of 60 and so a
                	// margin of 0.
                	if(heightDifference >= StatusBarHeight)
                		labelParams.setMargins(0, 0, 0, heightDifference-StatusBarHeight);
                	mTextviewNum
                            .setLayoutParams(labelParams);
                	softheight[0] = heightDifference;
                } 
            } 
        });
	    // 自动获取焦点并弹出键盘
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        // The field has focus before showSoftInput, which works on the focused view;
        // toggleSoftInput then forces the keyboard up as well.
        mEditTextContent.requestFocus();
        mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mEditTextContent, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public void setTitle(String title){
		((TextView) findViewById(R.id.textView_actionbar_title)).setText(title);
	}
	@Override
	public void setTitle(int id) {
		((TextView) findViewById(R.id.textView_actionbar_title)).setText(id);
	}
	
	public void setHint(String hint){
		mEditTextContent.setHint(hint);
	}

	public void setHint(int id) {
		mEditTextContent.setHint(id);
	}
	
	public void setContent(String content){
		mEditTextContent.setText(content);
		// Puts the cursor after the stored text, which a length filter may have shortened.
		mEditTextContent.setSelection(mEditTextContent.getText().length());
	}

	public void setContent(int id) {
		mEditTextContent.setText(id);
	}
	
	public String getContent(){
		return mEditTextContent.getText().toString();
	}
	
	public void setOKOnClickListener(View.OnClickListener onClickListener) {
		findViewById(R.id.imgbutton_ok).setOnClickListener(onClickListener);
	}
	
	public void showLastLetters( int count) {
		// Letters left are the limit minus the count, so a limit of 20 with 5 letters typed shows
		// 15.
		mTextviewNum.setText(""+(getLetterMaxCount()-count));
	}
	
	public void showLastLetters( ) {
		showLastLetters(mEditTextContent.getText().length());
	}
	
	
	int letterMaxCount = 0;
	
	public int getLetterMaxCount() {
		return letterMaxCount;
	}

	public void setLetterMaxCount(int letterMaxCount) {
		this.letterMaxCount = letterMaxCount;
		showLastLetters();
		// Replaces any earlier input filters with a single length filter, which also trims text
		// later passed to setContent; the counter is refreshed first from the current text.
		mEditTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(letterMaxCount)});
	}

	Context mContext;
	InputMethodManager mInputMethodManager;
	boolean isKeyboardShown=true;

	@Override
	public void cancel() {
		// Hiding the keyboard here covers every cancel path, including the back button and the
		// back key.
		ScreenUtils.hideSoftKeyboardIfShow(this);
		super.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ScreenUtils.hideSoftKeyboardIfShow(this);
			cancel();
			break;

		default:
			break;
		}
		// The back key still reaches the default handling after cancel has run.
		return super.onKeyDown(keyCode, event);
	}
}
