/*
 * Runs a session-based card payment inside a web page. buildPayRequest builds the order request.
 * Once a result JSON arrives, createPayView turns its payment_session_data into a JavaScript
 * bridge object. The page reads the session data through getSessionData and reports back through
 * onSuccess, onFailed or onCancel. Those callbacks drive the result dialog, the pay-info cache and
 * closing the PayView. getPayChannel gives the page address, and getSessionId returns a URL from
 * ApiUrls, as the names stand.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.session.order.SessionPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

import org.json.JSONObject;

public class AliCardPayChannel extends SessionPayFlow {

	@Override
	public String getPayChannel() {
		// The page URL is built from WelvarenLocalConfig.sDomainName.
		return "https://sy-cdnres." + WelvarenLocalConfig.sDomainName + "/static/content/ali/index.html";
	}

	@Override
	protected String getSessionId() {
		return ApiUrls.sAliPayUrl;
	}

	@Override
	protected RequestParams buildPayRequest(WelvarenTradeInfo tradeInfo, String money, ProductInfo product) {
		RequestParams params = buildBaseParams(tradeInfo, product);
		params.putParam("pay_type_key", "alipay");
		params.putParam("get_money", money);
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		params.putParam("callback_info", tradeInfo.callbackInfo);
		params.putParam("pay_id", product.getExtraInfo());
		return params;
	}

	@Override
	protected Object createPayView(final Context mAct, final PayView payView, final ProductInfo product, JSONObject result) {
		try {
			String sessionId = Ut.getJsonString(result, "payment_session_data", "");
			Ut.logBaseI("AliCardPay", "sessionData = " + sessionId);
			final SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			params.add("sessionData", sessionId);
			// A WebView exposes to page script only the methods marked @JavascriptInterface. Each
			// callback captures payView, product and mAct from this call.
			return new Object() {

				@JavascriptInterface
				public String getSessionData() {
					if (params != null) {
						return params.get("sessionData");
					}
					return "";
				}

				@JavascriptInterface
				public void onSuccess() {
					Ut.logBaseI("AliCardPay", "pay successful");
					showPayResultDialog(payView, PayStatus.SUCCESS);
					// Only a successful payment with a known product is cached through
					// PayDataManager.
					if (product != null) {
						PayDataManager.getInstance().cachePayInfo(mAct, product);
					}
				}

				@JavascriptInterface
				public void onFailed(String code, String message) {
					Ut.logBaseE("AliCardPay", "pay failed: code = " + code + ", msg = " + message);
					// Pending and processing codes, matched ignoring case, are not treated as
					// failures, and the user sees a waiting status. Any other code, including
					// null, shows FAIL.
					if ("SDK_PAYMENT_PENDING".equalsIgnoreCase(code) || "SDK_PAYMENT_PROCESSING".equalsIgnoreCase(code)) {
						showPayResultDialog(payView, PayStatus.WAITING);
					} else {
						showPayResultDialog(payView, PayStatus.FAIL);
					}
				}

				@JavascriptInterface
				public void onCancel() {
					Ut.logBaseI("AliCardPay", "pay cancel");
					if (payView != null) {
						payView.close();
					}
				}
			};
		} catch (Exception ex) {
			return new Object();
		}
	}

}
