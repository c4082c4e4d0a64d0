package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * Base of the edit-text rows: an optional label (android:text), an optional icon (id
 * imageview_icon, hidden here) and the input field (id edittext_content), whose hint and input
 * type come from android:hint and android:inputType in the layout.
 */
public class BeautifulEdittextParent extends LinearLayout {

    protected final EditText mEditText;

    public BeautifulEdittextParent(Context context) {
        this(context, null);
    }

    public BeautifulEdittextParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.widget_beautiful_edittext, this);
        mEditText = (EditText) findViewById(R.id.edittext_content);
        // Several rows share the child id, so each keeps its text itself rather than by id.
        mEditText.setSaveEnabled(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautifulEdittextParent);
        CharSequence label = a.getText(R.styleable.BeautifulEdittextParent_android_text);
        if (label != null) {
            TextView labelView = (TextView) findViewById(R.id.widget_title);
            labelView.setText(label);
            labelView.setVisibility(VISIBLE);
        }
        mEditText.setHint(a.getText(R.styleable.BeautifulEdittextParent_android_hint));
        int inputType = a.getInt(R.styleable.BeautifulEdittextParent_android_inputType, -1);
        if (inputType != -1) {
            mEditText.setInputType(inputType);
        }
        a.recycle();
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public String getContent() {
        return getText();
    }

    public void showHint(String hint) {
        mEditText.setHint(hint);
    }
}
