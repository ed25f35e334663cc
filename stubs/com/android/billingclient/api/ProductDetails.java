// Stand-in for Google Play Billing, which needs the Play Store's billing service: one product found by a details query.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    /**
     * Carries only the id; the library's details also hold name, prices and offers.
     */
    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
