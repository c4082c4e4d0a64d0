// Stands in for the Facebook SDK's CallbackManager.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to the login callbacks. The stand-in LoginButton answers at once, so no
 * activity result ever carries a login.
 */
public class CallbackManager {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Makes callback managers.
     */
    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
