// Stand-in for Google Play Billing (com.android.billingclient.api.BillingConfigResponseListener).
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig config);
}
