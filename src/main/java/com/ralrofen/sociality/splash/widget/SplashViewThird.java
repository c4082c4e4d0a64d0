package com.ralrofen.sociality.splash.widget;

import android.content.Context;

import com.ralrofen.sociality.splash.R;

/**
 * The third intro page of the splash pager.
 */
public class SplashViewThird extends SplashViewFirst {

    public SplashViewThird(Context context) {
        super(context, R.layout.splash_view_third);
    }
}
