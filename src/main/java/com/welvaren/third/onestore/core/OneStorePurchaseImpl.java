/*
 * Connects the shared third-party SDK factory's ONESTORE purchase type to the game's purchase
 * flow. pay starts a purchase through the factory. The callback registered by setPayListener
 * receives the store result, posts the purchase data to the order URL, and only then notifies the
 * SDK's consume listener and the caller's ResultCallback. setPayListener must be registered before
 * pay for a result to reach the server step. mOrderUrl is read when each purchase result arrives,
 * not when the listener is registered.
 */
package com.welvaren.third.onestore.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.PurchaseProvider;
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

public class OneStorePurchaseImpl implements PurchaseProvider {
	private static final String TAG = "OneStorePurchaseImpl";
	/**
	 * Empty until setOrderUrl is called; each order request uses whatever value is current when
	 * the store result arrives.
	 */
	private String mOrderUrl = "";
	/**
	 * Once created it is never replaced, so every later result reaches the purchaseListener
	 * captured at its first creation.
	 */
	private FNThirdSdkCallback mCallback;
	/**
	 * Both init and invoke do nothing and report false; this provider is driven through pay,
	 * setOrderUrl and setPayListener instead.
	 */
	@Override
	public boolean init(Context context, ParamBag bag, ResultCallback callback) {
		return false;
	}

	public boolean invoke(String method, ParamBag bag, ResultCallback callback) {
		return false;
	}

	/**
	 * Copies six PayInfo fields into the SDK product and hands it over with empty params and no
	 * direct callback, so the outcome arrives only through the listener set by setPayListener. The
	 * context must be an Activity, or the cast throws ClassCastException.
	 */
	public void pay(Context context, PayInfo info) {
		FNThirdSdkProduct product = new FNThirdSdkProduct();
		product.productId = info.getProductId();
		product.token = info.getToken();
		product.uid = info.getUid();
		product.roleId = info.getRoleId();
		product.serverId = info.getServerId();
		product.callbackInfo = info.getCallbackInfo();

		FNThirdSdkParams params = new FNThirdSdkParams();

		FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.ONESTORE, product, params, null);
	}

	public void setOrderUrl(String orderUrl) {
		this.mOrderUrl = orderUrl;
	}

	// The SDK callback is created once and reused on later calls
	public void setPayListener(Activity activity, final ResultCallback purchaseListener) {
		// A later call re-registers the same callback object with the factory for the new
		// activity, but the purchaseListener passed on that call is not used by the callback.
		if (mCallback == null) {
			mCallback = new FNThirdSdkCallback() {
				@Override
				public void onCallback(int code, String msg, FNThirdSdkParams fnThirdSdkParams) {
					// Code 0 means the store reported a purchase; a pay_type of "1" and any other
					// value follow the same path below and differ only in the log line.
					if (code == 0) {
						String payType = fnThirdSdkParams.get("pay_type");
						if ("1".equals(payType)) {
							Ut.logBaseI(TAG, "oneStore充值成功流程");
						} else {
							Ut.logBaseI(TAG, "oneStore补单流程");
						}

						final String productId = fnThirdSdkParams.get("productId");
						final String purchaseToken = fnThirdSdkParams.get("purchase_token");
						final String signature = fnThirdSdkParams.get("signature");
						final String originalData = fnThirdSdkParams.get("original_data");
						final String callbackInfo = fnThirdSdkParams.get("callbackInfo");
						fnThirdSdkParams.get("purchase_time");

						FNThirdSdkParams.TransformCallback _cb = null;
						// The consume listener is optional. When the SDK supplies one, it is told
						// 0 only after the server accepts the order and 1 on a failed, exceptional
						// or network-error result, so the purchase is consumed only once the
						// server has recorded it.
						if (fnThirdSdkParams.getObj("consume_listener") != null) {
							_cb = (FNThirdSdkParams.TransformCallback) fnThirdSdkParams.getObj("consume_listener");
						}

						final FNThirdSdkParams.TransformCallback consumeListener = _cb;
						RequestParams pwrp = CommonParamsManager.getInstance().getDefaultCommonParams();
						// Posts the default common headers and params plus the four purchase
						// fields; parseDevelopmentPayload then adds fields taken from callbackInfo
						// before execution.
						HttpRequest request = new HttpRequest.Builder()
								.method(HttpRequest.HttpMethod.POST)
								.url(mOrderUrl)
								.headers(pwrp.getHeaders())
								.params(pwrp.getParams())
								.addParam("originalData",originalData)
								.addParam("purchaseToken",purchaseToken)
								.addParam("product_id",productId)
								.addParam("signature",signature)
								.build();

						parseDevelopmentPayload(request,callbackInfo);
						HttpHelper.getSecondaryInstance().execute(request, new HttpCallback() {
							@Override
							public void onSuccess(HttpResponse2 response) {
								if(response.isSuccess()) {
									ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
										@Override
										public void onSuccess(String param) {
											Ut.logBaseI(TAG, "下单成功，进行消费");
											if(consumeListener != null)consumeListener.onCallback(0, "pay suc", new FNThirdSdkParams());
											if(purchaseListener != null)purchaseListener.onCallback(0, "pay suc", new ParamBag());
										}

										@Override
										public void onFailed(String errorMsg, JSONObject errorResult) {
											Ut.logBaseE(TAG, "下单失败，不进行消费");
											if(consumeListener != null)consumeListener.onCallback(1, "pay failed: " + errorMsg, new FNThirdSdkParams());
											if(purchaseListener != null)purchaseListener.onCallback(1, "pay failed: " + errorMsg, new ParamBag());
										}

										@Override
										public void onException(Exception e) {
											Ut.logBaseException(TAG, e);
											if(consumeListener != null)consumeListener.onCallback(1, "pay exception", new FNThirdSdkParams());
											if(purchaseListener != null)purchaseListener.onCallback(1, "pay exception: " + e.getMessage(), new ParamBag());
										}
									});
								}
							}

							@Override
							public void onFailure(HttpError error) {
								Ut.logBaseE(TAG, "下单失败，网络错误,不进行消费");
								if(consumeListener != null)consumeListener.onCallback(1, "pay internet error", new FNThirdSdkParams());
								if(purchaseListener != null)purchaseListener.onCallback(1, "pay internet error: " + error.getMessage(), new ParamBag());
							}
						});
					} else if (code == 1) {
						// Code 1 goes straight to the caller with the SDK's message; no server
						// request is made and the consume listener is not called.
						if(purchaseListener != null)purchaseListener.onCallback(1, msg, new ParamBag());
					} else {
						// Any other code is logged and passed through with its own code and
						// message.
						Ut.logCommonI(TAG, "其他code：" + code);
						if(purchaseListener != null)purchaseListener.onCallback(code, msg, new ParamBag());
					}
				}
			};
		}
		FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.ONESTORE, new FNThirdSdkParams(), mCallback);
	}
	// Payload parts split by "_SSJJ_": [1] callback info, [2] auth token, [3] server id, [4] role id
	private void parseDevelopmentPayload(HttpRequest request,String payload) {
		// Index 0, the text before the first separator, is never used; length counts the parts
		// after it. For "a_SSJJ_cb_SSJJ_tk" the split gives three parts and length is 2, so
		// callback_info becomes "cb" and the Authorization header becomes "OAuth tk", with no
		// server_id or role_id added. String.split drops trailing empty parts, so a payload ending
		// with the separator yields fewer fields.
		if(payload != null && payload.contains("_SSJJ_")){
			String[] datas = payload.split("_SSJJ_");
			int length = datas.length - 1;
			if(length >= 1)request.getParams().putString("callback_info", datas[1]);
			if(length >= 2)request.getHeaders().put("Authorization", "OAuth " + datas[2]);
			if(length >= 3)request.getParams().putString("server_id", datas[3]);
			if(length >= 4)request.getParams().putString("role_id", datas[4]);
		} else {
			// Reached for a null payload or one without the separator; callback_info is then sent
			// as an empty string.
			Ut.logBaseI("developmentpayload为空,使用当前参数");
			request.getParams().putString("callback_info", "");
		}
	}
}
