/*
 * Builds a vertical profile row from a layout resource that holds a title and a content TextView.
 * Both texts are set later by the caller. Text can be given either as a string or as a string
 * resource id.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * A profile text item: a small title above its (possibly long) content; tapping it edits it.
 */
public class BeautifulEditItem extends LinearLayout {

    private final TextView mTitle;
    private final TextView mContent;

    public BeautifulEditItem(Context context) {
        this(context, null);
    }

    public BeautifulEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout's children are attached to this row, so the lookups below find the title and
        // content inside it.
        inflate(context, R.layout.widget_beautiful_edit_item, this);
        mTitle = (TextView) findViewById(R.id.widget_title);
        mContent = (TextView) findViewById(R.id.widget_content);
    }

    /**
     * Takes a string resource id, not a literal string.
     */
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setContent(int contentId) {
        mContent.setText(contentId);
    }
}
