// Stands in for the GCM client library's GCMBaseIntentService: hands a registration to onRegistered or
// onUnregistered and every other intent it is started with to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Push service base. A registration intent (from GCMRegistrar here) carries the device's id, or
 * tells that it was unregistered; the id is kept for GCMRegistrar.getRegistrationId. Any other
 * intent is an incoming message.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
            GCMRegistrar.setRegistrationId(this, "");
            onUnregistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED));
        } else {
            String id = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            GCMRegistrar.setRegistrationId(this, id);
            onRegistered(this, id);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    protected abstract void onError(Context context, String errorId);

    /**
     * Returns whether registration should be retried; this stand-in always allows it.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
