/*
 * Gives static access to the in-app billing store: init connects, and isPurchased counts a feature
 * as bought when its product id is among the ids the store reports owned.
 */
package com.sytetor.wheelcheat.billing;

import android.content.Context;

import com.android.vending.billing.InAppBilling;

/**
 * Answers purchase questions from what the store says the user owns. The store is asked on every
 * call, so a purchase made while the app runs counts at once.
 */
public final class PurchaseStore {
    private PurchaseStore() {
    }

    public static void init(Context context) {
        InAppBilling.connect();
    }

    public static boolean isPurchased(Feature feature) {
        return InAppBilling.getOwnedProductIds().contains(feature.getProductId());
    }
}
