package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red badge with a count (or an empty red dot) laid over a target view. The target is moved
 * into a frame that takes its place in its parent, and the badge sits in that frame at the
 * gravity given by setBadgePosition. It starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(8));
        setMinHeight(dp(8));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xe5, 0x39, 0x35));
        background.setCornerRadius(dp(10));
        setBackground(background);
        setVisibility(GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, targetParams);
        // The frame takes the target's size rules; inside it the target fills a fixed or
        // matching frame and wraps in a wrapping one.
        frame.addView(target, new FrameLayout.LayoutParams(inFrame(targetParams.width), inFrame(targetParams.height)));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private static int inFrame(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? size : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Places the badge in the target's frame by a Gravity value.
     */
    public void setBadgePosition(int gravity) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    public void setBadgeMargin(int margin) {
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(margin, margin, margin, margin);
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
