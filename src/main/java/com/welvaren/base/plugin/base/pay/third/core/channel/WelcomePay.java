/*
 * Opens a redirect-style bank payment in an in-app web view. buildPayParams and getPayUrl describe
 * the order request, which includes the currency code of the area PayDataManager currently holds.
 * loadPayPage parses the order response and copies its key, merchant id, order number, price,
 * signature and timestamp into a fixed set of query parameters. It then loads the resulting hosted
 * page URL in a PayWebView shown through the PayView. Parse exceptions and server failures toast a
 * message and are reported with the failing request.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseRedirectChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.common.web.BrowserUtils;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomePay extends BaseRedirectChannel {

    @Override
    protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String amount,
                                           ProductInfo info, String couponCode) {
        RequestParams params = buildBaseParams(tradeInfo, info);
        params.putParam("pay_type_key", "welcomepay");
        // get_money takes the amount argument, not tradeInfo.money.
        params.putParam("get_money", amount);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        params.putParam("callback_info", tradeInfo.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", info.getExtraInfo());
        return params;
    }

    @Override
    protected String getPayUrl() {
        return ApiUrls.sWelcomePayUrl;
    }

    @Override
    protected void loadPayPage(final Context context, WelvarenTradeInfo tradeInfo, final PayView payView, final ProductInfo info, String responseBody, final HttpRequest request) {
        // The decoded response arrives as a JSONObject, and every field is read with an
        // empty-string default, so a missing field becomes an empty query value rather than a
        // failure.
        ResultParser.parseDecodedObjectResult(responseBody, new ResultParser.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // LinkedHashMap keeps insertion order, so the query string lists the parameters in
                // the order they are put below.
                Map<String, String> paramsMap = new LinkedHashMap<String, String>();
                // Only initial_value and sign go through ParamEncoder.decode; mid, order_number,
                // price and timestamp are used as received.
                String keyParam = ParamEncoder.decode(Ut.getJsonString(result, "initial_value", ""));
                String pMidParam = Ut.getJsonString(result, "mid", "");
                String pOidParam = Ut.getJsonString(result, "order_number", "");
                String pAmtParam = Ut.getJsonString(result, "price", "");
                String signParam = ParamEncoder.decode(Ut.getJsonString(result, "sign", ""));
                String timestamp = Ut.getJsonString(result, "timestamp", "");
                // skuId comes from getOrderNumber and is used only as the order number displayed
                // in the web view, never in the URL.
                String skuId = getOrderNumber(result);
                paramsMap.put("mKey", keyParam);
                // P_HPP_METHOD and P_RESERVED are constants, and P_NOTI_URL is the configured back
                // URL; the remaining values come from the response.
                paramsMap.put("P_HPP_METHOD", "2");
                paramsMap.put("P_NOTI_URL", ApiUrls.sWelcomePayBackUrl);
                paramsMap.put("P_AMT", pAmtParam);
                paramsMap.put("P_MID", pMidParam);
                paramsMap.put("P_OID", pOidParam);
                paramsMap.put("P_RESERVED", "useescrow=Y");
                paramsMap.put("P_SIGNATURE", signParam);
                paramsMap.put("P_TIMESTAMP", timestamp);
                // BrowserUtils.toQueryString builds the query from the map, which is appended to a
                // fixed hosted page address.
                String url = "https://tmobile.paywelcome.co.kr/smart/bank?" + BrowserUtils.toQueryString(paramsMap);
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", info.getName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.copyInstance());
                PayWebView view = new PayWebView(context);
                view.setProductInfo(info);
                // The order number is shown only for products that isShowOrderNumber accepts, and
                // the page listener is attached only when one is set.
                if (isShowOrderNumber(info.getProductId())) {
                    view.setOrderNumber(skuId);
                }
                if (getPageListener() != null) {
                    view.setPageListener(getPageListener());
                }
                view.load(context, url, info.getName());
                payView.showPage(view);
            }

            @Override
            public void onException(Exception e) {
                // An exception and a failure both log, toast and report under the same code, and
                // neither shows a page or a retry.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }

            @Override
            public void onFailed(String errorMsg, JSONObject result) {
                Ut.logBaseE("result=" + errorMsg);
                // A null failure message is still logged and reported but skips the toast.
                if (null != errorMsg) {
                    Ut.toastMsg(context, errorMsg);
                }
                ReportManager.getInstance().reportError(104018, errorMsg, request);
            }
        });
    }
}
