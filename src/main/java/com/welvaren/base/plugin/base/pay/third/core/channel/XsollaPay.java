/*
 * Opens a hosted payment page in a web view and keeps the last page URL and billing number in
 * static fields, so a failed order request can reuse them. startPay first clears that cache when
 * it is more than ten seconds old and then hands off to BaseCachedPayHandler. loadPayPage parses
 * the order response, refreshes the cache on success and loads the URL, and on a server failure it
 * falls back to the cached URL if one is still held. Because the fields are static, the cache is
 * shared by all instances.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseCachedPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.http.core.model.HttpRequest;

import org.json.JSONObject;

/**
 * xsolla支付
 *
 */

public class XsollaPay extends BaseCachedPayHandler {
    /**
     * Billing number from the last successful response, shown as the order number when the product
     * allows it; it is emptied together with cachedUrl on expiry.
     */
    private static String cachedBillingNo;

    /**
     * Page URL from the last successful response; when it is empty, onFailed has nothing to fall
     * back to.
     */
    private static String cachedUrl;

    /**
     * Wall-clock time the cache was filled, compared against in startPay.
     */
    private static long cacheTimeMillis;

    @Override
    protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String amount,
                                           ProductInfo info, String couponCode) {
        RequestParams params = buildBaseParams(tradeInfo, info);
        params.putParam("pay_type_key", "xsollapay");
        // get_money takes tradeInfo.money, not the amount argument.
        params.putParam("get_money", tradeInfo.money);
        params.putParam("callback_info", tradeInfo.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", info.getExtraInfo());
        return params;
    }

    @Override
    protected String getPayUrl() {
        return ApiUrls.sXsollaPayUrl;
    }

    @Override
    public void startPay(final Context context, PayActivityRef contextWrapper, final PayView payView, WelvarenTradeInfo tradeInfo,
                         String amount, final ProductInfo info, String couponCode) {
        // Expiry is checked only while a URL is cached. If the cache was filled at t=0, a call at
        // t=12s clears both fields, so a later failure shows the error instead of reusing the
        // page; a call at t=8s keeps them.
        if (!Ut.isStringEmpty(cachedUrl) && System.currentTimeMillis() - cacheTimeMillis > 10 * 1000) {//缓存的有效时间是10秒
            Ut.logBaseI("xsolla url\u7f13\u5b58\u8fc7\u671f\uff0c\u5237\u65b0\u7f13\u5b58");
            cachedUrl = "";
            cachedBillingNo = "";
        }
        // Expiry is applied before delegating, so the onFailed fallback can only use a URL that
        // was under ten seconds old when startPay was called.
        super.startPay(context, contextWrapper, payView, tradeInfo, amount, info, couponCode);
    }

    @Override
    protected void loadPayPage(final Context context, WelvarenTradeInfo tradeInfo, final PayView payView, final ProductInfo info, String responseBody, final HttpRequest request) {
        // The three outcomes diverge: success refreshes the cache, failure may reuse it, and an
        // exception only toasts.
        ResultParser.parseWithFields(responseBody, new ResultParser.ResultCallback<ResultParser.ParseResult>() {
            @Override
            public void onSuccess(ResultParser.ParseResult result) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                // The payment URL is taken from the result's decoded message; billing_no is one of the fields
                // requested in parseWithFields.
                cachedUrl = result.getMessage();
                cachedBillingNo = result.getString("billing_no", "");
                // The timestamp is set only here, so the ten-second window counts from the last
                // successful response, not from the last reuse of the cache.
                cacheTimeMillis = System.currentTimeMillis();
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", info.getName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.copyInstance());
                PayWebView view = new PayWebView(context);
                view.setProductInfo(info);
                if (isShowOrderNumber(info.getProductId())) {
                    view.setOrderNumber(cachedBillingNo);
                }
                if (getPageListener() != null) {
                    view.setPageListener(getPageListener());
                }
                // The page loads from the cachedUrl just stored; onFailed's fallback repeats the
                // same web view setup.
                view.load(context, cachedUrl, info.getName());
                payView.showPage(view);
            }

            @Override
            public void onException(Exception e) {
                // An exception never falls back to the cache; it only logs and toasts.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
            }

            @Override
            public void onFailed(String errorMsg, JSONObject result) {
                // With a cached URL, a server failure shows the previous page and billing number
                // again, and the server's error message is not shown.
                if (!Ut.isStringEmpty(cachedUrl)) {
                    Ut.logBaseI("xsolla \u91c7\u7528\u7f13\u5b58url");
                    ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", info.getName()));
                    ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.copyInstance());
                    PayWebView view = new PayWebView(context);
                    view.setProductInfo(info);
                    if (isShowOrderNumber(info.getProductId())) {
                        view.setOrderNumber(cachedBillingNo);
                    }
                    if (getPageListener() != null) {
                        view.setPageListener(getPageListener());
                    }
                    view.load(context, cachedUrl, info.getName());
                    payView.showPage(view);
                } else {
                    // Without a cache, the failure is logged and toasted, skipping the toast when
                    // the message is null.
                    Ut.logBaseE("result=" + errorMsg);
                    if (null != errorMsg) {
                        Ut.toastMsg(context, errorMsg);
                    }
                }
            }
        }, new String[]{"billing_no"}, new String[]{});
    }
}
