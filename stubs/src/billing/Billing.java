package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which this machine cannot reach: no purchase
 * goes through, every one answers unpaid.
 */
public final class Billing {

    private Billing() {
    }

    /**
     * Asks the store to buy the plan; true only when it was paid.
     */
    public static boolean purchase(Activity activity, String plan) {
        return false;
    }
}
