// Stands in for the GCM client library's GCMBaseIntentService: hands each intent it is started with to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Push service base. There is no push service on this machine, so every intent the service is
 * started with is an incoming message; registration callbacks come only from the subclass's own
 * callers.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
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
