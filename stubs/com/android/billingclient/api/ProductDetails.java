// Stand-in for Google Play Billing (com.android.billingclient.api.ProductDetails): a one-time product priced in the
// device's local currency.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String currencyCode) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String currencyCode;

        OneTimePurchaseOfferDetails(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /** No price list is known here, so every product shows 0. */
        public long getPriceAmountMicros() {
            return 0L;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }
}
