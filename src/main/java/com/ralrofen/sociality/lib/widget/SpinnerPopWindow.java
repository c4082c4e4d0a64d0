/*
 * Builds a pop-up choice list: a white ListView centred in a FrameLayout that becomes the window's
 * content. An item click goes to the listener from setItemListener and then closes the window
 * unless keepOnItemClick is set. A click on the frame where the list does not cover it also closes
 * the window. The setters change the list's width and the two backgrounds after construction.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A pop-up menu: a list of the adapter's options in a frame. Picking an option tells the item
 * listener and, unless keepOnItemClick was set, closes the pop-up; a tap on the frame around the
 * list closes it too.
 */
public class SpinnerPopWindow extends PopupWindow {

    /**
     * Its own click listener dismisses the window, so only taps that the list does not take reach
     * it.
     */
    private final FrameLayout mContentView;
    private final ListView mListView;
    private AdapterView.OnItemClickListener mItemListener;

    public SpinnerPopWindow(Context context, BaseAdapter adapter, boolean keepOnItemClick) {
        this(context, adapter, keepOnItemClick, 0);
    }

    /**
     * An animationStyle of 0 is skipped, which keeps the window's default animation.
     */
    public SpinnerPopWindow(Context context, BaseAdapter adapter, final boolean keepOnItemClick, int animationStyle) {
        super(context);
        mContentView = new FrameLayout(context);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before any dismiss and without a null check, so
                // setItemListener has to come before the first item click.
                mItemListener.onItemClick(parent, view, position, id);
                if (!keepOnItemClick) {
                    dismiss();
                }
            }
        });
        // The list fills the frame's width inside a WRAP_CONTENT window, and these are the params
        // that setContentWidth later edits.
        mContentView.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a transparent background set and the window focusable and outside-touchable, a
        // touch outside the window or the back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        mItemListener = itemListener;
    }

    /**
     * Width of the list inside the pop-up, in pixels.
     */
    public void setContentWidth(int width) {
        // Edits the FrameLayout.LayoutParams given in the constructor in place, and requestLayout
        // applies the change; for example, 300 gives a 300-pixel-wide list.
        mListView.getLayoutParams().width = width;
        mListView.requestLayout();
    }

    public void setContentViewBackgroud(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    public void setListViewBackgroud(int resId) {
        mListView.setBackgroundResource(resId);
    }
}
