// Stand-in for Google Play Billing (com.android.billingclient.api.GetBillingConfigParams).
package com.android.billingclient.api;

public class GetBillingConfigParams {
    private GetBillingConfigParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
