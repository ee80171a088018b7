// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): there is no Play
// Store here, so a purchase is never completed and every request answers "not bought".
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {

    /**
     * Asks the store to buy productId and tells whether it was bought.
     */
    public boolean purchase(Activity activity, String productId) {
        return false;
    }
}
