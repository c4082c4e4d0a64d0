// Stands in for the GCM client library's GCMRegistrar.
package com.google.android.gcm;

import android.content.Context;

/**
 * Push registration. This machine has no push service, so the device is never registered and its
 * registration id is empty.
 */
public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
