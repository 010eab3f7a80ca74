/*
 * Loads the store's details for the full-version product when created and shows the offer text
 * from them. The buy button asks the store to purchase that product, and the screen finishes only
 * when the purchase call returns true.
 */
package com.sytetor.wheelcheat.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBilling;
import com.sytetor.wheelcheat.R;
import com.sytetor.wheelcheat.billing.google.SkuDetails;

import org.json.JSONException;

/**
 * Offers the full version. The store decides the purchase: when it did not complete the user is
 * told so and the screen stays; when it did, the screen finishes and the main screen's onResume
 * hides the banner.
 */
public class BillingActivity extends Activity {
    /**
     * Filled in onCreate from the store's JSON; onBuy takes the product id to buy from it.
     */
    private SkuDetails skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);

        String productId = Feature.FULL_VERSION.getProductId();
        try {
            skuDetails = new SkuDetails("inapp", InAppBilling.getProductDetails(productId));
        } catch (JSONException e) {
            // Without the store's details there is nothing to offer.
            finish();
            // The return keeps the offer text from being built from details that were never set.
            return;
        }

        TextView productTextView = (TextView)findViewById(R.id.billing_product_textview);
        productTextView.setText(getString(R.string.billing_offer, skuDetails.getProductId()));
    }

    public void onBuy(View view) {
        if (InAppBilling.purchase(skuDetails.getProductId()))
            finish();
        else
            Toast.makeText(this, getString(R.string.billing_purchase_failed), Toast.LENGTH_LONG).show();
    }
}
