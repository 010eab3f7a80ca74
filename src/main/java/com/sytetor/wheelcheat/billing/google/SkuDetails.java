/*
 * Wraps one product entry given as JSON text: the constructor parses it once into string fields
 * and keeps the raw text, which toString reports.
 */
package com.sytetor.wheelcheat.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String json;

    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(String skuType, String json) throws JSONException {
        sku= skuType;
        this.json= json;

        // Malformed JSON throws JSONException here, while missing keys below become empty strings
        // because optString does not return null.
        JSONObject o = new JSONObject(json);
        productId= o.optString("productId");
        type=o.optString("type");
        price=o.optString("price");
        title=o.optString("title");
        description=o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
