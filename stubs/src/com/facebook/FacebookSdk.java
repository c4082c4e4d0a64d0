// Stands in for the Facebook SDK entry point: the stand-in sign-in needs no set-up.
package com.facebook;

import android.content.Context;

/**
 * Facebook SDK start-up; the stand-in has no app id, session or cache to prepare.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
