/*
 * Builds a centered vertical placeholder in code from three children: a progress wheel, a failure
 * text and a Retry button. startAnimation and loadFailed switch between the two visible sets.
 * Retry forwards the click to the listener set by setReloadOnClickListener. The view starts in the
 * loading state.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * Fills its place while a page loads: a spinning wheel, or after a failure the failure text and
 * a Retry button that calls the reload listener.
 */
public class NetworkRequestView extends LinearLayout {

    public interface ReloadOnClickListener {
        void onClickListener();
    }

    private final ProgressBar mProgress;
    private final TextView mFailedText;
    private final Button mReload;
    private ReloadOnClickListener mReloadListener;

    public NetworkRequestView(Context context) {
        this(context, null);
    }

    public NetworkRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Asks to fill its parent; a parent that adds the view with its own layout parameters
        // replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        addView(mProgress);
        mFailedText = new TextView(context);
        mFailedText.setText(R.string.widget_loading_failed);
        addView(mFailedText);
        mReload = new Button(context);
        mReload.setText(R.string.widget_retry);
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction.
                mReloadListener.onClickListener();
            }
        });
        addView(mReload);
        // Called from the constructor, so a new view shows the wheel until loadFailed.
        startAnimation();
    }

    public void setReloadOnClickListener(ReloadOnClickListener listener) {
        mReloadListener = listener;
    }

    public void setLoadingFailedTextView(String text) {
        // Replaces the default failure text; it only shows while in the failed state.
        mFailedText.setText(text);
    }

    /**
     * Shows the loading wheel.
     */
    public void startAnimation() {
        // The wheel and the failure pair never show together: each state shows one set and hides
        // the other.
        mProgress.setVisibility(VISIBLE);
        mFailedText.setVisibility(GONE);
        mReload.setVisibility(GONE);
    }

    /**
     * Shows the failure text and the Retry button.
     */
    public void loadFailed() {
        mProgress.setVisibility(GONE);
        mFailedText.setVisibility(VISIBLE);
        mReload.setVisibility(VISIBLE);
    }
}
