/*
 * Wraps a page's content and switches between four views: the content, a loading view, a state
 * view (image, title, message, optional Retry) and an optional custom empty view. onFinishInflate
 * records the children from the layout as content, then adds the library's state views after them.
 * Each show method funnels through switchTo, which makes exactly one of these visible. The view
 * must be inflated from a layout: built in code, onFinishInflate does not run, and the state views
 * stay null.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a page's content (its children in the layout) and switches between that content, a
 * loading wheel, an empty or error state (image, title, message, and a Retry button for errors)
 * and a custom empty view inflated from the attribute pcvCustomLayout.
 */
public class ProgressCombineView extends FrameLayout {

    private final int mCustomLayout;
    private final List<View> mContentViews = new ArrayList<View>();
    private View mLoading;
    private View mState;
    private View mCustom;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mMessage;
    private Button mRetry;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCombineView);
        // 0 means the layout gave no custom view.
        mCustomLayout = a.getResourceId(R.styleable.ProgressCombineView_pcvCustomLayout, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are recorded before the state layout is inflated, so only the page's own
        // children count as content.
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        inflate(getContext(), R.layout.widget_progress_combine, this);
        mLoading = findViewById(R.id.widget_pcv_loading);
        mState = findViewById(R.id.widget_pcv_state);
        mImage = (ImageView) findViewById(R.id.widget_pcv_image);
        mTitle = (TextView) findViewById(R.id.widget_pcv_title);
        mMessage = (TextView) findViewById(R.id.widget_pcv_message);
        mRetry = (Button) findViewById(R.id.widget_pcv_retry);
        if (mCustomLayout != 0) {
            // Inflated without attaching, so the inflated view's root layout parameters are kept,
            // then added as the last child and hidden.
            mCustom = LayoutInflater.from(getContext()).inflate(mCustomLayout, this, false);
            mCustom.setVisibility(GONE);
            addView(mCustom);
        }
    }

    /**
     * Shows the content when content is set, else the one given state view.
     */
    private void switchTo(boolean content, View state) {
        // Content views are shown or hidden all together. Passing null as state hides every state
        // view.
        for (View view : mContentViews) {
            view.setVisibility(content ? VISIBLE : GONE);
        }
        mLoading.setVisibility(state == mLoading ? VISIBLE : GONE);
        mState.setVisibility(state == mState ? VISIBLE : GONE);
        // The custom view exists only when pcvCustomLayout was set.
        if (mCustom != null) {
            mCustom.setVisibility(state == mCustom ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        switchTo(false, mLoading);
    }

    public void showContent() {
        switchTo(true, null);
    }

    /**
     * Shows the custom empty view, or a plain "nothing here" state when the layout gave none.
     */
    public void showCustom() {
        if (mCustom != null) {
            switchTo(false, mCustom);
        } else {
            // Falls back to the state view with no image, no title and the default message, and
            // with no Retry button.
            showEmpty(null, "", getContext().getString(R.string.widget_nothing_here));
        }
    }

    public void showEmpty(Drawable image, String title, String message) {
        showState(image, title, message, null);
    }

    public void showNetworkError(OnClickListener retryListener) {
        showState(null, "", getContext().getString(R.string.widget_loading_failed), retryListener);
    }

    public void showNetworkError(Drawable image, String title, String message, OnClickListener retryListener) {
        showState(image, title, message, retryListener);
    }

    /**
     * A null image hides the image, an empty or null title hides the title, and a null listener
     * hides Retry. For example, showEmpty(null, "", msg) shows only the message. The message
     * view's visibility is never changed here.
     */
    private void showState(Drawable image, String title, String message, OnClickListener retryListener) {
        mImage.setImageDrawable(image);
        mImage.setVisibility(image == null ? GONE : VISIBLE);
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mMessage.setText(message);
        // The listener replaces any set by an earlier error, so a later empty state does not keep
        // an old Retry action.
        mRetry.setOnClickListener(retryListener);
        mRetry.setVisibility(retryListener == null ? GONE : VISIBLE);
        switchTo(false, mState);
    }
}
