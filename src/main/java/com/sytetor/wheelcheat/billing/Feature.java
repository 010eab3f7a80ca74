/*
 * Each constant carries its store product id; BillingTest grants the literal "full_version", so
 * that id and the string must stay equal.
 */
package com.sytetor.wheelcheat.billing;

/**
 * What can be bought, each with the id the store sells it under.
 */
public enum Feature {
    FULL_VERSION("full_version");

    private final String productId;

    Feature(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
