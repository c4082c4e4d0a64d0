package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * The chat page's root. When it gets shorter (the soft keyboard opened) it scrolls the chat list
 * to the last message, unless the caller asked once to keep the list where it is (after older
 * messages were put on top); that request is used up by the next resize.
 */
public class MessageRelativeLayout extends RelativeLayout {

    private ListView mListView;
    private boolean mNeedToScrollBottom = true;

    public MessageRelativeLayout(Context context) {
        super(context);
    }

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setNeedToScrollBotom(boolean needToScrollBottom) {
        mNeedToScrollBottom = needToScrollBottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListView != null && oldh > 0 && h < oldh) {
            if (mNeedToScrollBottom) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(mListView.getCount() - 1);
                    }
                });
            }
            mNeedToScrollBottom = true;
        }
    }
}
