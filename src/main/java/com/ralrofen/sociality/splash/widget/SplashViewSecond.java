package com.ralrofen.sociality.splash.widget;

import android.content.Context;

import com.ralrofen.sociality.splash.R;

/**
 * The second intro page of the splash pager.
 */
public class SplashViewSecond extends SplashViewFirst {

    public SplashViewSecond(Context context) {
        super(context, R.layout.splash_view_second);
    }
}
