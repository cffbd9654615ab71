/*
 * Submits a prepaid card number and password as a card payment. The inputs are checked, a POST
 * built on the base trade parameters is sent through the shared RequestManager, and the reply is
 * routed through ResultParser to one of three outcomes. A parsed success shows a confirmation
 * dialog whose button closes the whole pay view, and the product info is cached. A server-reported
 * failure shows a dialog that can be dismissed. A parse exception or a transport failure offers a
 * retry that re-runs startCardPay with the same arguments, and each outcome is reported as a
 * start, success or failure event.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.BaseCardPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.DialogBuilder;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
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
 * Only startCardPay is overridden; buildBaseParams comes from BaseCardPayHandler and supplies the
 * headers and common parameters.
 */
public class CardPay extends BaseCardPayHandler {
    @Override
    public void startCardPay(final Context context, final PayActivityRef contextWrapper, final PayView payView,
                             final String cardNumber, final String cardPass, final WelvarenTradeInfo tradeInfo, final ProductInfo info) {
        // An empty card number or password stops here with a toast, before the loading indicator
        // or any request, so invalid input produces no loading state and no start event.
        if (Ut.isStringEmpty(cardNumber)) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("\u8acb\u8f38\u5165\u5361\u865f"));
            return;
        }
        if (Ut.isStringEmpty(cardPass)) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("\u8acb\u8f38\u5165\u5132\u503c\u5361\u5bc6\u78bc"));
            return;
        }
        // Loading is hidden only in onSuccess; onFailure does not call hideLoading and calls
        // showRetry instead.
        payView.showLoading(contextWrapper);
        RequestParams params = buildBaseParams(tradeInfo, info);
        // The base params go in first and the card fields are added after them. The card number
        // and password pass through ParamEncoder, while callback_info is forwarded unchanged from
        // the trade.
        final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("callback_info", tradeInfo.callbackInfo)
                .addParam("card_id", ParamEncoder.encode(cardNumber))
                .addParam("card_pwd", ParamEncoder.encode(cardPass))
                .addParam("pay_type_key", "card4399")
                .url(ApiUrls.sSsjjCardPayUrl)
                .build();
        // The start event is logged after the request is built and before it is sent, so every
        // attempt logs one start, retries included.
        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
        RequestManager.getInstance().sendRequest(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // hideLoading runs on any HTTP response before the body is parsed, so the
                // indicator is gone whether parsing ends in success, exception or failure.
                payView.hideLoading();
                // ResultParser picks the outcome from the body; onSuccess receives the server's
                // message string, which becomes the dialog text as received.
                ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                        DialogBuilder builder = new DialogBuilder.Builder()
                                .setTitle(BaseLanguageUtils.getValue("\u63d0\u793a"))
                                .setMessage(result)
                                .setButtonText(BaseLanguageUtils.getValue("\u78ba\u5b9a"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The center dialog is dismissed and then the pay view is
                                        // closed, which ends the flow after a successful card
                                        // payment.
                                        payView.dismiss(PayViewType.TYPE_CENTER);
                                        payView.close();
                                    }
                                }).build(context);
                        payView.showDialog(builder, PayViewType.TYPE_CENTER);
                        // The product info is cached right after the dialog is shown, not on the
                        // button click, so it is stored even if the user never taps the button.
                        PayDataManager.getInstance().cachePayInfo(context, info);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                        // A parse exception is handled like a network problem. Retry calls the
                        // whole method again with the captured arguments, so validation, loading,
                        // the start event and a fresh request all repeat.
                        payView.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCardPay(context, contextWrapper, payView, cardNumber, cardPass, tradeInfo, info);
                            }
                        });
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u91cd\u65b0\u8f09\u5165"));
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jsonBean) {
                        // A rejected card shows the server's message with a button that only
                        // dismisses the dialog, leaving the pay view open; no retry is offered and
                        // nothing is cached.
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", msg));
                        DialogBuilder builder = new DialogBuilder.Builder()
                                .setTitle(BaseLanguageUtils.getValue("\u63d0\u793a"))
                                .setMessage(msg)
                                .setButtonText(BaseLanguageUtils.getValue("\u78ba\u5b9a"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.dismiss(PayViewType.TYPE_CENTER);
                                    }
                                }).build(context);
                        payView.showDialog(builder, PayViewType.TYPE_CENTER);
                    }
                });
            }

            @Override
            public void onFailure(HttpError e) {
                // On a transport failure the HttpError message is both reported and toasted as it
                // is, unlike onException, which toasts a fixed localized message.
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCardPay(context, contextWrapper, payView, cardNumber, cardPass, tradeInfo, info);
                    }
                });
                Ut.logBaseException(e);
                Ut.toastMsg(context, e.getMessage());
            }
        });
    }
}
