package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * A RelativeLayout that, when it gets shorter (the soft keyboard opened), scrolls the given
 * ScrollView to its bottom so the input at the end stays in sight.
 */
public class AutoSizeRelativeLayout extends RelativeLayout {

    private ScrollView mScrollView;

    public AutoSizeRelativeLayout(Context context) {
        super(context);
    }

    public AutoSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScrollView != null && oldh > 0 && h < oldh) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }
}
