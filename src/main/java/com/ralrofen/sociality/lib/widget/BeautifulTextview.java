package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * A label row: the title (android:text) on the left and the chosen value on the
 * right, with a divider below. With no value the hint (android:hint) shows instead.
 */
public class BeautifulTextview extends LinearLayout {

    /**
     * Text type of the last row of a group: it draws no divider.
     */
    private static final int TEXT_TYPE_LAST = 2;

    private final TextView mContent;
    private final CharSequence mHint;

    public BeautifulTextview(Context context) {
        this(context, null);
    }

    public BeautifulTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_beautiful_textview, this);
        mContent = (TextView) findViewById(R.id.widget_content);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautifulTextview);
        ((TextView) findViewById(R.id.widget_title)).setText(a.getText(R.styleable.BeautifulTextview_android_text));
        mHint = a.getText(R.styleable.BeautifulTextview_android_hint);
        a.recycle();
        mContent.setHint(mHint);
    }

    /**
     * Shows the value, or the hint when it is empty.
     *
     * @return true when there is no value
     */
    public boolean showContent(String content) {
        return showContent(content, true);
    }

    /**
     * Shows the value; an empty one shows the hint only when hintWhenEmpty is set.
     *
     * @return true when there is no value
     */
    public boolean showContent(String content, boolean hintWhenEmpty) {
        mContent.setText(content);
        mContent.setHint(hintWhenEmpty ? mHint : null);
        return TextUtils.isEmpty(content);
    }

    /**
     * Clears the value and shows the hint.
     *
     * @return true, there being no value
     */
    public boolean noContent() {
        return showContent("");
    }

    public void resetContent() {
        noContent();
    }

    public void setMultiLines(boolean multiLines) {
        mContent.setMaxLines(multiLines ? Integer.MAX_VALUE : 1);
    }

    public void setSingleline(boolean singleLine) {
        mContent.setSingleLine(singleLine);
    }

    public void setTextType(int textType) {
        findViewById(R.id.widget_divider).setVisibility(textType == TEXT_TYPE_LAST ? GONE : VISIBLE);
    }

    /**
     * Gives the row the group background for its place: 0 alone, 1 top, 2 middle, 3 bottom.
     */
    public void setBackgroundType(int backgroundType) {
        setBackgroundResource(R.drawable.widget_row_bg);
        getBackground().setLevel(backgroundType);
    }
}
