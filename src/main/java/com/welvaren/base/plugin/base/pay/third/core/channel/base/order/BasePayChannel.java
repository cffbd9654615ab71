/*
 * Implements startPay for order channels. It shows loading, gets params from the subclass and
 * POSTs them to getPayUrl. On success it hides loading and hands the body to loadPayPage; on a
 * network failure it offers a retry that reruns startPay with the same arguments. loadPayPage
 * parses the decoded answer and calls showPage. showPage builds a PayWebView for the product, adds
 * the order number and page listener, loads the URL and places the view in the pay screen. The
 * payView from the latest startPay is kept so that getPageListener can hide its loading once the
 * page finishes.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.order;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.online.BasePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

/**
 * An order channel: posts the order to getPayUrl() and shows the pay page that the answer names
 * (decoded content, "pay_url").
 */
public abstract class BasePayChannel extends BasePayHandler {

    /**
     * Set by each startPay and read by getPageListener; the next call overwrites it, so only the
     * latest pay screen gets the page-loaded hook.
     */
    private PayView currentPayView;

    protected abstract String getPayUrl();

    @Override
    public void startPay(final Context context, final PayActivityRef activityRef, final PayView payView, final WelvarenTradeInfo tradeInfo,
                         final String amount, final ProductInfo product, final String couponCode) {
        // Stored before the request so that a showPage in this flow finds this view.
        currentPayView = payView;
        payView.showLoading(activityRef);
        // Built afresh on every attempt, including each retry.
        RequestParams params = buildPayParams(context, tradeInfo, amount, product, couponCode);
        // Kept final so that the callbacks can attach the request to their error reports.
        final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
                .url(getPayUrl())
                .headers(params.getHeaders())
                .params(params.getParams())
                .build();
        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
        RequestManager.getInstance().sendRequest(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // Loading is hidden before parsing, so a parse failure is followed only by a
                // toast.
                payView.hideLoading();
                loadPayPage(context, tradeInfo, payView, product, response.getBody(), request);
            }

            @Override
            public void onFailure(HttpError error) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", error.getMessage()));
                // Retry reruns the whole of startPay with the original arguments, so loading shows
                // again and a new order request is sent.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPay(context, activityRef, payView, tradeInfo, amount, product, couponCode);
                    }
                });
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                // Network failures report 204019 with the HTTP error code; answer failures in
                // loadPayPage report 104018 instead.
                ReportManager.getInstance().reportError(204019, error.getCode(), error.getMessage(), request);
            }
        });
    }

    protected void loadPayPage(final Context context, WelvarenTradeInfo tradeInfo, final PayView payView, final ProductInfo product,
                               String responseBody, final HttpRequest request) {
        // Three outcomes: a result object, a failure message with the raw result, or an exception.
        ResultParser.parseDecodedObjectResult(responseBody, new ResultParser.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                // Missing pay_url or order_number values default to empty strings.
                showPage(context, payView, product, Ut.getJsonString(result, "pay_url", ""), getOrderNumber(result));
            }

            @Override
            public void onFailed(String msg, JSONObject result) {
                Ut.logBaseE("result=" + msg);
                if (msg != null) Ut.toastMsg(context, msg);
                ReportManager.getInstance().reportError(104018, msg, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }

    protected void showPage(Context context, PayView payView, ProductInfo product, String url, String orderNumber) {
        // The product's name is logged as the channel.
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.copyInstance());
        PayWebView view = new PayWebView(context);
        view.setProductInfo(product);
        // Always true here, so a subclass overrides it to hide the number; when the answer has
        // none, the page is given an empty string.
        if (isShowOrderNumber(product.getProductId())) {
            view.setOrderNumber(orderNumber);
        }
        // Each call builds a new listener, so the one set on the view is the second; the null
        // check lets a subclass return null to skip it.
        if (getPageListener() != null) {
            view.setPageListener(getPageListener());
        }
        // The load starts before the view is placed in the pay screen, and the product name is
        // passed along with the URL.
        view.load(context, url, product.getName());
        payView.showPage(view);
    }

    /**
     * Whether the page shows the order number; it does whenever the answer carries one.
     */
    protected boolean isShowOrderNumber(int productId) {
        return true;
    }

    protected String getOrderNumber(JSONObject result) {
        return Ut.getJsonString(result, "order_number", "");
    }

    /**
     * Hides the pay screen's loading once the page has loaded.
     */
    protected PayWebView.PageListener getPageListener() {
        // Copied to a local so that the listener keeps the view current at this call, even if a
        // later startPay replaces the field.
        final PayView payView = currentPayView;
        return payView == null ? null : new PayWebView.PageListener() {
            @Override
            public void onPageLoaded(String url) {
                payView.hideLoading();
            }
        };
    }
}
