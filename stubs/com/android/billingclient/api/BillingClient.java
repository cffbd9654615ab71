// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): connects at once, knows every product
// id it is asked for, and ends every purchase flow with a user cancel, unless a test's own call to setTestPurchase
// sets the next purchase. A purchase stays owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static String[] nextPurchase;
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    /**
     * Test hook: the next purchase flow ends paid, with this order id (null for a promo code) and this signature.
     */
    public static synchronized void setTestPurchase(String orderId, String signature) {
        nextPurchase = new String[]{orderId, signature};
    }

    private static synchronized String[] takeTestPurchase() {
        String[] p = nextPurchase;
        nextPurchase = null;
        return p;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<Purchase>();
        if (ready) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        responseListener.onQueryPurchasesResponse(result(), list);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<ProductDetails>();
        if (ready) {
            String currency = "USD";
            try {
                currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            } catch (IllegalArgumentException e) {
                // a locale without a country keeps USD
            }
            for (QueryProductDetailsParams.Product p : params.products) {
                list.add(new ProductDetails(p.productId, currency));
            }
        }
        responseListener.onProductDetailsResponse(result(), new QueryProductDetailsResult(list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        String[] paid = takeTestPurchase();
        if (paid == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            return result();
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", paid[0] == null ? "" : paid[0])
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token." + productId + "." + System.nanoTime())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId);
            Purchase purchase = new Purchase(json.toString(), paid[1]);
            synchronized (owned) {
                owned.add(purchase);
            }
            listener.onPurchasesUpdated(result(), Collections.singletonList(purchase));
        } catch (Exception e) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, e.toString()), null);
        }
        return result();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        synchronized (owned) {
            for (Iterator<Purchase> it = owned.iterator(); ready && it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken);
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        responseListener.onBillingConfigResponse(result(), ready ? new BillingConfig(Locale.getDefault().getCountry()) : null);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
