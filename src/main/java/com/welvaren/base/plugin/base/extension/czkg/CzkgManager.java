/*
 * Has two paths. The Google-backed queries (billing country, product currency) call GoogleEntry
 * and answer inside its callback. The config-backed actions (queryCzkgInfo, openWebsite) go
 * through withConfig, which loads the pay config on a new thread if none is cached, waits through
 * PayServerConfig.await(10), then runs the action, posting UI work back through Ut.runOnUiThread.
 * Listeners get code 0 on success and 1 on failure.
 */
package com.welvaren.base.plugin.base.extension.czkg;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.config.PayConfigCache;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.Ut;

/**
 * Pay switches for the game (czkg), read from the pay config that PayServerConfig fetches, and the
 * billing country and product currency from Google Play.
 */
public class CzkgManager {

    public interface LocaleCallback {
        void onResult(String countryCode);
    }

    /**
     * The Google Play billing country; "" when it cannot be read.
     */
    public static void getCountryCode(Context context, final LocaleCallback callback) {
        GoogleEntry.getInstance().getBillingCountryCode(context, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, ParamBag bag) {
                // A non-zero code, a null bag or a null country all give "".
                String country = code == 0 && bag != null ? bag.getString("google_billing_country_code") : "";
                if (callback != null) {
                    callback.onResult(country == null ? "" : country);
                }
            }
        });
    }

    /**
     * Waits for the pay config (loading it when there is none yet), off the UI thread.
     */
    private static void withConfig(final Context context, final Runnable then) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A load starts only when no config is cached; await then blocks this worker
                // thread, not the UI thread.
                if (PayConfigCache.getConfig() == null) {
                    PayServerConfig.getInstance().load(context);
                }
                PayServerConfig.getInstance().await(10);
                // The action runs even if the wait ends with no config, so each action checks
                // PayConfigCache itself.
                then.run();
            }
        }).start();
    }

    public static void queryCzkgInfo(final Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        withConfig(context, new Runnable() {
            @Override
            public void run() {
                Ut.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        // The config is still loaded and waited for when the listener is null; the
                        // listener is only checked here.
                        if (listener == null) {
                            return;
                        }
                        // A config that is still missing after the wait gives code 1.
                        if (PayConfigCache.getConfig() == null) {
                            listener.onCallback(1, "pay config is not available", null);
                            return;
                        }
                        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                        // The config value "show_pmt_pp" is renamed with the hw_param_ prefix and
                        // defaults to "false".
                        result.add("hw_param_show_pmt_pp", PayConfigCache.getString("show_pmt_pp", "false"));
                        listener.onCallback(0, "success", result);
                    }
                });
            }
        });
    }

    public static void openWebsite(final Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        withConfig(context, new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread, so the empty-url failure below is reported from
                // that thread, not the UI thread.
                final String url = PayConfigCache.getString("cz_website", "");
                if (Ut.isStringEmpty(url)) {
                    if (listener != null) listener.onCallback(1, "website url is empty", null);
                    return;
                }
                Ut.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        // Only opening the browser is posted to the UI thread, and success is
                        // reported right after the open call.
                        Ut.openBrowser(context, url);
                        if (listener != null) listener.onCallback(0, "success", new SsjjHaiWaiParams());
                    }
                });
            }
        });
    }

    /**
     * The store currency of a product (of the first of several ids joined by "|"), answered under
     * "price_currency_code".
     */
    public static void queryCurrencyCode(Context context, final String productId, final SsjjHaiWaiListener listener) {
        GoogleEntry.getInstance().checkPurchaseInfo(context, productId, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, ParamBag bag) {
                if (listener == null) {
                    return;
                }
                // The record is looked up under the first id only: productId "a|b" reads the
                // record for "a".
                Object record = code == 0 && bag != null ? bag.getObject(productId.split("\\|")[0]) : null;
                // Success needs an OrderRecord with a non-empty currency; otherwise the listener
                // gets code 1 with Google's message.
                if (record instanceof OrderRecord && !Ut.isStringEmpty(((OrderRecord) record).getCurrencyCode())) {
                    SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                    result.add("price_currency_code", ((OrderRecord) record).getCurrencyCode());
                    listener.onCallback(0, "success", result);
                } else {
                    listener.onCallback(1, msg, null);
                }
            }
        });
    }
}
