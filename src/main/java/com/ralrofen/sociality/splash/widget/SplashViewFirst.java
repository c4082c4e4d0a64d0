package com.ralrofen.sociality.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrofen.sociality.splash.R;

/**
 * The first intro page of the splash pager; the other pages show their own layout the same way.
 */
public class SplashViewFirst extends FrameLayout {

    public SplashViewFirst(Context context) {
        this(context, R.layout.splash_view_first);
    }

    protected SplashViewFirst(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
    }
}
