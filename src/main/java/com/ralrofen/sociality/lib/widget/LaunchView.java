package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The splash page's backdrop, laid under the intro pages and the logo.
 */
public class LaunchView extends FrameLayout {

    public LaunchView(Context context) {
        super(context);
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
