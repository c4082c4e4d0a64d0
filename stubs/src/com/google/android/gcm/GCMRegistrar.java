// Stands in for the GCM client library's GCMRegistrar: this device answers the registration itself.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Push registration. There is no push service on this machine, so register answers as the service
 * would: it sends the app's receiver a registration intent with an id made here, and the id, once
 * handed to the app, is kept as the library keeps it.
 */
public final class GCMRegistrar {

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Registers the app for the senders; the id it already has, else a new one, comes back to the
     * app's receiver.
     */
    public static void register(Context context, String... senderIds) {
        String id = getRegistrationId(context);
        if (id.isEmpty()) {
            id = senderIds[0] + ":" + UUID.randomUUID();
        }
        context.sendBroadcast(new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** The id handed to the app at its last registration, or "" when it has none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String id) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, id).apply();
    }
}
