// Stands in for the app store's billing service, which this machine cannot reach: every purchase answers unpaid and none is owned.
package billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The purchases the member owns, each as the store gives it: its data (JSON) and its
     * signature. Nothing was ever paid here, so there are none.
     */
    public static List<String[]> ownedPurchases(Context context) {
        return new ArrayList<>();
    }
}
