/*
 * Shows one option of a choice list: a horizontal row with a title read from android:text and a
 * check mark. selectedOption makes the mark visible and unSelectedOption hides it again. Tracking
 * which option is selected is left to the caller.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * One option of a choice list: its title (android:text) and a check mark shown while
 * it is selected.
 */
public class BeautifulSelectionItem extends LinearLayout {

    private final TextView mTitle;
    private final TextView mMark;

    public BeautifulSelectionItem(Context context) {
        this(context, null);
    }

    public BeautifulSelectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.widget_beautiful_selection_item, this);
        mTitle = (TextView) findViewById(R.id.widget_title);
        mMark = (TextView) findViewById(R.id.widget_mark);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautifulSelectionItem);
        // A missing android:text sets null, which TextView shows as empty, so getTitle then
        // returns "".
        mTitle.setText(a.getText(R.styleable.BeautifulSelectionItem_android_text));
        a.recycle();
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void selectedOption() {
        mMark.setVisibility(VISIBLE);
    }

    public void unSelectedOption() {
        // INVISIBLE rather than GONE keeps the mark's space, so the title does not shift when
        // selection changes.
        mMark.setVisibility(INVISIBLE);
    }
}
