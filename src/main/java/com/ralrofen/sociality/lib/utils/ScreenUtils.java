package com.ralrofen.sociality.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen metrics, unit conversion and the soft keyboard.
 */
public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True while an input method is serving a view of the app.
     */
    public static boolean isImeShow(Context context) {
        return inputMethodManager(context).isActive();
    }

    public static void showSoftKeyboard(Context context) {
        inputMethodManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard of an activity's window; other contexts have no window to hide it from.
     */
    public static void hideSoftKeyboardIfShow(Context context) {
        if (context instanceof Activity) {
            hide(context, ((Activity) context).getWindow().getDecorView().getWindowToken());
        }
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        hide(dialog.getContext(), dialog.getWindow().getDecorView().getWindowToken());
    }

    private static void hide(Context context, IBinder windowToken) {
        inputMethodManager(context).hideSoftInputFromWindow(windowToken, 0);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
