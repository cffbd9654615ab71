/*
 * Connects the shared third-party SDK factory's RUSTORE purchase type to the game's purchase flow.
 * pay starts a purchase; the callback passed to the factory by setPayListener turns each
 * successful store result into a POST to the order URL. The server's answer then decides what the
 * SDK's consume listener and the caller's ResultCallback receive. setPayListener must be
 * registered before pay for results to be handled, and orderUrl is read when a result arrives.
 */
package com.welvaren.third.rustore.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.PayInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

public class RuStorePurchaseImpl implements PurchaseProvider {
	/**
	 * Empty until setOrderUrl is called; read inside the callback, so it can be set after
	 * setPayListener as long as it is set before a result arrives.
	 */
	private String orderUrl = "";
	/**
	 * Both init and invoke do nothing and report false; the provider is used only through pay,
	 * setOrderUrl and setPayListener.
	 */
	@Override
	public boolean init(Context context, ParamBag bag, ResultCallback callback) {
		return false;
	}

	public boolean invoke(String method, ParamBag bag, ResultCallback callback) {
		return false;
	}

	/**
	 * Builds the SDK product from six PayInfo fields and passes empty params with no direct
	 * callback; results come back only through the pay listener. The context must be an Activity,
	 * or the cast throws ClassCastException.
	 */
	public void pay(Context context, PayInfo info) {
		FNThirdSdkProduct params = new FNThirdSdkProduct();
		params.productId = info.getProductId();
		params.token = info.getToken();
		params.uid = info.getUid();
		params.roleId = info.getRoleId();
		params.serverId = info.getServerId();
		params.callbackInfo = info.getCallbackInfo();

		FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.RUSTORE, params, new FNThirdSdkParams(), null);
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	/**
	 * Each call registers a new callback capturing this call's purchaseListener.
	 */
	public void setPayListener(Activity activity, final ResultCallback purchaseListener) {
		FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.RUSTORE, new FNThirdSdkParams(), new FNThirdSdkCallback() {
			@Override
			public void onCallback(int code, String msg, FNThirdSdkParams fnThirdSdkParams) {
				// Code 0 is a reported purchase. pay_type "1" is logged as a normal payment, and
				// "2", "3" or anything else as a replenishment, but all of them then send the same
				// order request.
				if (code == 0) {
					String payType = fnThirdSdkParams.get("pay_type");
					if ("1".equals(payType)) {
						Ut.logBaseI("RuStorePurchaseImpl", "RuS充值成功流程");
					} else {
						Ut.logBaseI("RuStorePurchaseImpl", "RuS补单流程");
						if ("3".equals(payType)) {
							Ut.logBaseI("RuStorePurchaseImpl", "查单RuS补单流程");
						} else if ("2".equals(payType)) {
							Ut.logBaseI("RuStorePurchaseImpl", "支付RuS补单流程");
						}
					}
					final String productId = fnThirdSdkParams.get("productId");
					final String orderId = fnThirdSdkParams.get("orderId");
					final String invoiceId = fnThirdSdkParams.get("invoice_id");
					final String subscriptionToken = fnThirdSdkParams.get("subscription_token");
					final String purchaseState = fnThirdSdkParams.get("purchase_state");
					final String developPayload = fnThirdSdkParams.get("develop_payload");
					// The consume listener is optional and supplied by the SDK. It receives 0 only
					// when the server parses the order as a success, so the store purchase is
					// consumed only after the server has recorded it.
					FNThirdSdkParams.TransformCallback _cb = null;
					if (fnThirdSdkParams.getObj("consume_listener") != null) {
						_cb = (FNThirdSdkParams.TransformCallback) fnThirdSdkParams.getObj("consume_listener");
					}

					final FNThirdSdkParams.TransformCallback consumeListener = _cb;
					RequestParams pwrp = CommonParamsManager.getInstance().getDefaultCommonParams();
					// Sends the common default headers and params together with the five purchase
					// fields; the develop_payload value is unpacked into further fields before
					// sending.
					HttpRequest request = new HttpRequest.Builder()
							.method(HttpRequest.HttpMethod.POST)
							.url(orderUrl)
							.headers(pwrp.getHeaders())
							.params(pwrp.getParams())
							.addParam("product_id",productId)
							.addParam("orderId",orderId)
							.addParam("invoiceId",invoiceId)
							.addParam("subscriptionToken",subscriptionToken)
							.addParam("purchaseState",purchaseState)
							.build();

					parseDevelopmentPayload(request,developPayload);
					// Uses the primary HttpHelper instance; a parse failure, parse exception or
					// network failure each report 1 to both listeners with a message carrying the
					// reason.
					HttpHelper.getInstance().execute(request, new HttpCallback() {
						@Override
						public void onSuccess(HttpResponse2 response) {
							if(response.isSuccess()) {
								ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
									@Override
									public void onSuccess(String param) {
										Ut.logBaseI("RuStorePurchaseImpl", "RuS下单成功");
										if(consumeListener != null)consumeListener.onCallback(0, "pay suc", new FNThirdSdkParams());
										if(purchaseListener != null)purchaseListener.onCallback(0, "pay suc", new ParamBag());
									}

									@Override
									public void onFailed(String errorMsg, JSONObject errorResult) {
										Ut.logBaseE("RuStorePurchaseImpl", "RuS下单失败: " + errorMsg);
										if(consumeListener != null)consumeListener.onCallback(1, "pay failed: " + errorMsg, new FNThirdSdkParams());
										if(purchaseListener != null)purchaseListener.onCallback(1, "pay failed: " + errorMsg, new ParamBag());
									}

									@Override
									public void onException(Exception e) {
										Ut.logBaseException(e);
										Ut.logBaseE("RuStorePurchaseImpl", "RuS下单异常：" + e.getMessage());
										if(consumeListener != null)consumeListener.onCallback(1, "pay exception: " + e.getMessage(), new FNThirdSdkParams());
										if(purchaseListener != null)purchaseListener.onCallback(1, "pay exception: " + e.getMessage(), new ParamBag());
									}
								});
							}
						}

						@Override
						public void onFailure(HttpError error) {
							Ut.logBaseE("RuStorePurchaseImpl", "RuS下单失败，网络异常：" + error.getMessage());
							if(consumeListener != null)consumeListener.onCallback(1, "pay internet error: " + error.getMessage(), new FNThirdSdkParams());
							if(purchaseListener != null)purchaseListener.onCallback(1, "pay internet error: " + error.getMessage(), new ParamBag());
						}
					});
				} else if (code == 1) {
					// Code 1 is handed straight to the caller; no order request is made and no
					// consume listener is called.
					if(purchaseListener != null)purchaseListener.onCallback(1, msg, new ParamBag());
				} else {
					// Any other code is logged and forwarded unchanged with the SDK's message.
					Ut.logCommonI("RuStorePurchaseImpl", "其他code：" + code);
					if(purchaseListener != null)purchaseListener.onCallback(code, msg, new ParamBag());
				}
			}
		});
	}

	// Payload parts split by "_SSJJ_": [1] callback info, [2] auth token, [3] server id, [4] role id
	private void parseDevelopmentPayload(HttpRequest request,String payload) {
		// The part before the first separator is discarded, and length counts only the parts after
		// it. For "x_SSJJ_cb_SSJJ_tk_SSJJ_s1" the split yields four parts and length is 3, giving
		// callback_info "cb", an "OAuth tk" Authorization header and server_id "s1", with no
		// role_id. Trailing empty parts are dropped by String.split and shorten the result.
		if(payload != null && payload.contains("_SSJJ_")){
			String[] datas = payload.split("_SSJJ_");
			int length = datas.length - 1;
			if(length >= 1)request.getParams().putString("callback_info", datas[1]);
			if(length >= 2)request.getHeaders().put("Authorization", "OAuth " + datas[2]);
			if(length >= 3)request.getParams().putString("server_id", datas[3]);
			if(length >= 4)request.getParams().putString("role_id", datas[4]);
		} else {
			// A null payload or one without the separator still gets an empty callback_info
			// parameter, so the field is always present in the request.
			Ut.logBaseI("developmentpayload为空,使用当前参数");
			request.getParams().putString("callback_info", "");
		}
	}

}
