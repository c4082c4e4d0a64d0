/*
 * Detects a tap on the chat list by comparing where a touch goes down and where it comes up. If
 * both axes moved less than the system touch slop, the custom listener is called. Every event is
 * then passed on to ListView, so scrolling and row clicks still work.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The chat message list; a tap anywhere on it (a touch that does not move) is reported to the
 * custom click listener, whatever row or bubble it lands on.
 */
public class ChatListView extends ListView {

    public interface onCustomClickListener {
        void onClick();
    }

    private final int mTouchSlop;
    private onCustomClickListener mCustomClickListener;
    private float mDownX;
    private float mDownY;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum move, in pixels, that counts as a drag on this device.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCustomClickListener(onCustomClickListener listener) {
        mCustomClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer actions fall to the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must stay under the slop. With a slop of 16 px, a touch that moved 10
                // px across and 3 px down counts as a tap, while one that moved 20 px does not.
                if (mCustomClickListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
                        && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    // Called before ListView handles the up event.
                    mCustomClickListener.onClick();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
