/*
 * Pays for an item from the platform coin balance held in PayDataManager. startPay shows loading,
 * then POSTs the product SKU and the trade money scaled by 100 together with the base parameters,
 * and routes the reply through ResultParser. On success the local balance is reduced by the same
 * scaled amount, the product info is cached and a dialog whose button closes the pay view is
 * shown. Server refusals show a dialog that can be dismissed, and transport failures offer a retry
 * that re-runs startPay. Errors are reported with a numeric code and the request.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.online.BasePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.DialogBuilder;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

/**
 * 平台虚拟币
 *
 */
public class PlatCoinPay extends BasePayHandler {
    /**
     * No channel fields are added here and amount and couponCode are ignored; startPay appends the
     * coin fields to the request itself.
     */
    @Override
    protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String amount,
                                           ProductInfo info, String couponCode) {
        return buildBaseParams(tradeInfo, info);
    }

    @Override
    public void startPay(final Context context, final PayActivityRef contextWrapper, final PayView payView,
                         final WelvarenTradeInfo tradeInfo, final String amount, final ProductInfo info, final String couponCode) {
        payView.showLoading(contextWrapper);
        RequestParams params = buildPayParams(context, tradeInfo, amount, info, couponCode);
        // plat_money is tradeInfo.money parsed as a double, times 100, then turned into a string:
        // a money of "6" gives "600.0". A money value that is not numeric throws
        // NumberFormatException here, after loading has already been shown.
        final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sPlatformCoinPayUrl)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("product_id", tradeInfo.sku)
                .addParam("plat_money", String.valueOf(Double.parseDouble(tradeInfo.money) * 100))
                .addParam("callback_info", tradeInfo.callbackInfo)
                .addParam("pay_type_key", "plat_money")
                .build();
        // This handler logs no start, success or failure events; problems go to reportError with
        // the request attached.
        RequestManager.getInstance().sendRequest(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError e) {
                // Loading is not hidden here. The retry click calls startPay again with the
                // captured arguments, which shows loading and rebuilds the request.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPay(context, contextWrapper, payView, tradeInfo, amount, info, couponCode);
                    }
                });
                // The transport error is reported together with the HttpError code, its message
                // and the request that failed.
                ReportManager.getInstance().reportError(204017, e.getCode(), e.getMessage(), request);
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                payView.hideLoading();
                ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The local balance drops by the same scaled value sent as plat_money. For
                        // example, a balance of 1000 and a money of "6" leave "400.0", which is
                        // stored as a string through setAmount.
                        String remaining = String.valueOf(PayDataManager.getInstance().getAmount() - (Double.parseDouble(tradeInfo.money) * 100));
                        PayDataManager.getInstance().setAmount(remaining);
                        DialogBuilder builder = new DialogBuilder.Builder()
                                .setTitle(BaseLanguageUtils.getValue("\u63d0\u793a"))
                                .setMessage(BaseLanguageUtils.getValue("\u672c\u6b21\u652f\u4ed8\u5b8c\u6210"))
                                .setButtonText(BaseLanguageUtils.getValue("\u6211\u77e5\u9053\u4e86"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //支付完成,要关闭整个支付页面
                                        payView.close();
                                    }
                                }).build(context);
                        // The product info is cached before the dialog appears, and the dialog
                        // button closes the whole pay view rather than only the dialog.
                        PayDataManager.getInstance().cachePayInfo(context, info);
                        payView.showDialog(builder, PayViewType.TYPE_CENTER);
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse exception only logs, toasts a fixed localized message and
                        // reports; no retry view is offered, and loading was already hidden.
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u91cd\u65b0\u8f09\u5165"));
                        ReportManager.getInstance().reportError(104016, e.getMessage(), request);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jsonBean) {
                        // A refusal from the server shows the server's message with a button that
                        // only dismisses the dialog, leaving the pay page open. The same message
                        // is then reported under the same code used for parse exceptions.
                        DialogBuilder builder = new DialogBuilder.Builder()
                                .setTitle(BaseLanguageUtils.getValue("\u63d0\u793a"))
                                .setMessage(msg)
                                .setButtonText(BaseLanguageUtils.getValue("\u7e7c\u7e8c\u652f\u4ed8"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.dismiss(PayViewType.TYPE_CENTER);
                                    }
                                }).build(context);
                        payView.showDialog(builder, PayViewType.TYPE_CENTER);
                        ReportManager.getInstance().reportError(104016, msg, request);
                    }
                });
            }
        });
    }
}
