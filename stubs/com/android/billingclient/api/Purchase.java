// Stand-in for Google Play Billing, which needs the Play Store's billing service: one purchase with its order id, token, state and products.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;
    private final List<String> products;

    /**
     * Built from plain fields here; the library parses a Purchase from JSON and a signature.
     */
    Purchase(String orderId, String purchaseToken, int purchaseState, List<String> products) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.products = new ArrayList<>(products);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }
}
