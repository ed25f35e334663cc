/*
 * Callbacks from PaymentLayout for choosing ali, choosing wx, and pressing pay.
 */
package org.strongswan.android.inf;

public interface PaymentListener {
     void payAliListener();
     void payWxListener();
     void payBtnListener();
}
