/*
 * Adds a state icon to the edit-text row; the base class keeps that icon hidden, and this class
 * makes it visible. The rest of the class is thin pass-throughs to the shared EditText: setting
 * text, hint, icon image and length limit, plus adapters that forward focus and typing callbacks
 * to this class's two listener interfaces.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrofen.sociality.lib.R;

/**
 * An edit-text row with an icon in front that shows the field's state (normal, right, wrong),
 * an optional length limit, and focus and typing listeners.
 */
public class BeautifulEdittextWithIcon extends BeautifulEdittextParent {

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(View view, boolean hasFocus);
    }

    public interface onTextChangedListener {
        void onTextChanged();

        void onAfterTextChanged(Editable edt);
    }

    private final ImageView mIcon;

    public BeautifulEdittextWithIcon(Context context) {
        this(context, null);
    }

    public BeautifulEdittextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIcon = (ImageView) findViewById(R.id.imageview_icon);
        // The base layout has the icon gone, and the row only shows it here.
        mIcon.setVisibility(VISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Places the cursor after the new text; for example, setting "abc" leaves the cursor at
        // position 3.
        mEditText.setSelection(mEditText.length());
    }

    public void setHint(int hintId) {
        mEditText.setHint(hintId);
    }

    public void setDefaultIcon(int iconId) {
        mIcon.setImageResource(iconId);
    }

    /**
     * Same effect as setDefaultIcon: the image set by the later call is the one shown.
     */
    public void showCurrentStateIcon(int iconId) {
        mIcon.setImageResource(iconId);
    }

    /**
     * Works on any view passed in, which must already have layout parameters; sizes are in pixels.
     */
    public void setIconLayoutParams(View icon, int width, int height) {
        icon.getLayoutParams().width = width;
        icon.getLayoutParams().height = height;
        icon.requestLayout();
    }

    public void setLimitTextCount(int count) {
        // Replaces every existing input filter with a single length cap; with count 20, typing
        // past 20 characters is cut off.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public void setOnFocusChangeExtend(final onFocusChangeExtendListener listener) {
        // Replaces any focus listener set before, including one passed to the base EditText.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChangeListener(v, hasFocus);
            }
        });
    }

    public void setOnTextChangedListener(final onTextChangedListener listener) {
        // Adds a watcher instead of replacing one, so each call adds another listener and all of
        // them fire. setText also triggers them.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onAfterTextChanged(s);
            }
        });
    }
}
