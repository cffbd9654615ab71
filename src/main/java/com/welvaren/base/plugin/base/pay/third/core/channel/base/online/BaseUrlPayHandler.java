/*
 * Overrides how BasePayChannel reads the order answer: the answer is parsed as a plain string that
 * is itself the pay page URL, and the page is shown with an empty order number. Sending the
 * request, the loading view and retry all stay with BasePayChannel.startPay.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.online;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BasePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.core.model.HttpRequest;

import org.json.JSONObject;

/**
 * An order channel whose answer is the pay page's URL itself (decoded content).
 */
public abstract class BaseUrlPayHandler extends BasePayChannel {

    @Override
    protected void loadPayPage(final Context context, WelvarenTradeInfo tradeInfo, final PayView payView, final ProductInfo product,
                               String responseBody, final HttpRequest request) {
        ResultParser.parseStringResult(responseBody, new ResultParser.ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                // The answer holds only the URL, so the order number is empty, and because
                // isShowOrderNumber returns true by default, the page gets an empty one.
                showPage(context, payView, product, url, "");
            }

            @Override
            public void onFailed(String msg, JSONObject result) {
                // Toasts and reports 104018 like the parent, but without its error log line;
                // loading was already hidden before parsing, and no retry is offered here.
                if (msg != null) Ut.toastMsg(context, msg);
                ReportManager.getInstance().reportError(104018, msg, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }
}
