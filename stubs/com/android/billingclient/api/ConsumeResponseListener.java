// Stand-in for Google Play Billing, which needs the Play Store's billing service: hears the outcome of BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
