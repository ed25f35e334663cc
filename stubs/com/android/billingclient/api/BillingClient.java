// Stand-in for Google Play Billing, which needs the Play Store's billing service: connects, lists the products asked for, answers flows as unpaid unless a test arranged a purchase, and consumes only its own purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static String nextOrderId;
    private static String nextPurchaseToken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Set<String> unconsumedTokens = new HashSet<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored and nothing binds to the Play billing service, unlike the library.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // For tests only; nothing in the app calls it. Makes the next billing flow end in one
    // purchase with this order id and token, then the flows go back to answering unpaid.
    public static synchronized void purchaseNextFlow(String orderId, String purchaseToken) {
        nextOrderId = orderId;
        nextPurchaseToken = purchaseToken;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK on the next main-loop turn, and onBillingServiceDisconnected is never
     * called; the library reports real connection results.
     */
    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /**
     * Returns one ProductDetails for each non-empty requested id, whether or not such a product
     * exists; the library returns only products configured in Play.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (!TextUtils.isEmpty(product.getProductId())) {
                details.add(new ProductDetails(product.getProductId()));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * No purchase screen is shown. Unless purchaseNextFlow armed a purchase, the flow ends in
     * USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String orderId;
        String token;
        synchronized (BillingClient.class) {
            orderId = nextOrderId;
            token = nextPurchaseToken;
            nextOrderId = null;
            nextPurchaseToken = null;
        }
        if (token == null) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "The flow was not paid."), null));
        } else {
            unconsumedTokens.add(token);
            Purchase purchase = new Purchase(orderId, token, Purchase.PurchaseState.PURCHASED,
                    params.getProductIds());
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Succeeds only once per token, and only for a purchase made by this client's own flow; the
     * library consumes through Play.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = token != null && unconsumedTokens.remove(token)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No unconsumed purchase has this token.");
        handler.post(() -> listener.onConsumeResponse(result, token));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
