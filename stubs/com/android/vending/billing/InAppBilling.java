// Stand-in for Google Play in-app billing: the user owns nothing and every purchase fails; only a test's grantForTest changes that.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InAppBilling {
    private static final Set<String> granted = new HashSet<String>();

    private InAppBilling() {
    }

    /**
     * Called once at app start. A new connection owns nothing, so no grant outlives the app
     * (under Robolectric: the test) that made it.
     */
    public static void connect() {
        granted.clear();
    }

    public static List<String> getOwnedProductIds() {
        return new ArrayList<String>(granted);
    }

    /**
     * The product as the store describes it, in the store's JSON (productId, type, price, title,
     * description).
     */
    public static String getProductDetails(String productId) {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("type", "inapp")
                    .put("price", "n/a")
                    .put("title", productId)
                    .put("description", "Not for sale: the billing stand-in sells nothing.")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns whether the user owns the product afterwards.
     */
    public static boolean purchase(String productId) {
        return granted.contains(productId);
    }

    public static void grantForTest(String productId) {
        granted.add(productId);
    }
}
