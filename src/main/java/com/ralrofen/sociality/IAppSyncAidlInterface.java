package com.ralrofen.sociality;

import android.os.Binder;

/**
 * Binder interface of the push service: a bound client asks it to fetch the notifications.
 */
public interface IAppSyncAidlInterface {

    void getNotifications();

    /**
     * Local binder side, returned from the service's onBind.
     */
    abstract class Stub extends Binder implements IAppSyncAidlInterface {
    }
}
