/*
 * Base for payment channels that pay through a server session. A subclass builds the request
 * parameters and supplies the endpoint. startSessionPay posts those parameters with session and
 * coupon flags, decodes pay_url from the response, parses it as JSON, and hands it to the subclass
 * to build the channel view shown inside a PayWebView. Failures at each stage toast a message and
 * report an error code together with the request. showPayResultDialog closes the pay view and
 * shows an icon dialog chosen by PayStatus on the activity held by PayDataManager.
 */
package com.welvaren.base.plugin.base.pay.third.core.session.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.flow.BasePayFlow;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

public abstract class SessionPayFlow extends BasePayFlow {

    /**
     * Passed to PayWebView.load along with the product name.
     */
    public abstract String getPayChannel();

    //创建支付所需的View
    protected abstract Object createPayView(Context context, PayView payView, ProductInfo productInfo, JSONObject dataObj);
    /**
     * The returned value goes to the request builder's url(), so it is the address the payment
     * request is posted to.
     */
    protected abstract String getSessionId();

    //构造支付请求参数
    protected abstract RequestParams buildPayRequest(WelvarenTradeInfo tradeInfo, String productId, ProductInfo productInfo);

    /**
     * productInfo must not be null, because its name is read when the page is built. couponCode is
     * added as coupon_code without any check.
     */
    public void startSessionPay(final Context context, PayActivityRef activityRef, final PayView payView, WelvarenTradeInfo tradeInfo, String productId, final ProductInfo productInfo, String couponCode) {

        // Bound before the request is sent, ahead of any callback that shows a page on this view.
        payView.bindActivityRef(activityRef);
        //构造请求参数
        RequestParams requestParams = buildPayRequest(tradeInfo , productId, productInfo);
        //构建请求
        final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
                .setAsync(true).headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .addParam("pay_by_session", "1")
                .addParam("coupon_code", couponCode)
                .url(getSessionId())
                .build();

        //发送请求
        RequestManager.getInstance().sendRequest(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse2 response) {

                // Loading is hidden on both success and transport failure, before the body is
                // parsed.
                payView.hideLoading();

                ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        handlePayResult((JSONObject) obj);
                    }

                    public void handlePayResult(JSONObject dataObj) {

                        // If pay_url is missing, the default empty string reaches new JSONObject
                        // below. That throws and lands in the catch, which toasts and reports.
                        String payUrl = ParamEncoder.decode(Ut.getJsonString(dataObj, "pay_url", ""));

                        // Any failure while building the view, including pay_url not being valid
                        // JSON, is logged, shown to the user as a toast and reported.
                        try {
                            JSONObject payObj = new JSONObject(payUrl);
                            PayWebView payWebView = new PayWebView(context);
                            payWebView.setProductInfo(productInfo);
                            // The extra is only set when BasePayFlow returns one.
                            if (getPayExtra() != null) {
                                payWebView.setExtra(getPayExtra());
                            }
                            // The subclass view is built from the parsed pay_url object, not from
                            // the whole response data.
                            payWebView.load(context, getPayChannel(), productInfo.getName(), createPayView(context, payView, productInfo, payObj));
                            payView.showPage(payWebView);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                            Ut.toastMsg(context, e.getMessage());
                            // Code 104018 is shared by view-build errors, server-side failures and
                            // parse exceptions. Transport errors use 204019 and also include the
                            // error's code.
                            ReportManager.getInstance().reportError(104018, e.getMessage(), request);
                        }

                    }

                    @Override
                    public void onFailed(final String failedMsg, JSONObject dataObj) {
                        Ut.logBaseE("result=" + failedMsg);
                        // A null failure message is still reported but is not toasted.
                        if(null != failedMsg) {
                            Ut.toastMsg(context, failedMsg);
                        }
                        ReportManager.getInstance().reportError(104018, failedMsg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("result=" + e);
                        Ut.toastMsg(context, e.getMessage());
                        ReportManager.getInstance().reportError(104018, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                ReportManager.getInstance().reportError(204019, error.getCode(), error.getMessage(), request);
            }
        });
    }

    protected void showPayResultDialog(final PayView payView, final PayStatus payStatus) {

        // The PayDataManager context must be an Activity, otherwise this cast throws before
        // anything is posted.
        final Activity activity = (Activity) PayDataManager.getInstance().getContext();
        UiThreadUtils.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // A null payView is allowed, and then only the dialog is shown.
                if (payView != null) {
                    payView.hideContent();
                    payView.close();
                }
                Drawable drawable;
                // Any status other than SUCCESS or WAITING, including FAIL and null, gets the
                // failed icon.
                if (payStatus == PayStatus.SUCCESS) {
                    drawable = BaseResourceUtils.getDrawable("ic_successed.png");
                } else if(payStatus == PayStatus.WAITING) {
                    drawable = BaseResourceUtils.getDrawable("ic_waiting.png");
                } else {
                    drawable = BaseResourceUtils.getDrawable("ic_failed.png");
                }

                // The icon dialog is sized from 64 dp and 72 dp, converted to pixels for this
                // activity.
                CustomDialogUtil.createCustomImageDialog(activity, drawable, DensityUtil.dp2px(activity, 64f), DensityUtil.dp2px(activity, 72f)).show();
            }
        });
    }

    /**
     * Selects the result icon shown by showPayResultDialog.
     */
    public enum PayStatus{
        SUCCESS,//交易成功
        FAIL,//交易失败
        WAITING,//支付结果待定
    }

}
