/*
 * Carries Amazon purchases through a third-party SDK factory and confirms each one with the game's
 * order server. pay hands a product built from PayInfo to the factory. setPayListener registers
 * the handler that receives unconsumed purchases, posts each one to orderUrl, and asks the factory
 * to consume it only after the server accepts it. The app's ResultCallback learns the final
 * outcome as code 0 for success and 1 for failure, while other SDK codes are passed through
 * unchanged.
 */
package com.welvaren.third.amazon.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.util.ValueConverter;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

public class AmazonPurchaseImpl implements PurchaseProvider {

	/**
	 * Read each time a purchase callback fires rather than captured at registration, so
	 * setOrderUrl only has to run before a purchase arrives.
	 */
	private String orderUrl = "";

	public boolean init(Context context, ParamBag params, final ResultCallback callback) {
		return false;
	}

	
	public boolean invoke(String methodName, ParamBag params, ResultCallback callback) {
		return false;
	}

	/**
	 * The context is cast to Activity, so a non-Activity context throws here.
	 */
	public void pay(final Context context, final PayInfo payInfo) {
		FNThirdSdkProduct thirdSdkProduct = new FNThirdSdkProduct();
		thirdSdkProduct.productId = payInfo.getProductId();
		thirdSdkProduct.token = payInfo.getToken();
		thirdSdkProduct.uid = payInfo.getUid();
		thirdSdkProduct.roleId = payInfo.getRoleId();
		thirdSdkProduct.serverId = payInfo.getServerId();
		thirdSdkProduct.callbackInfo = payInfo.getCallbackInfo();
		FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.AMAZON, thirdSdkProduct, new FNThirdSdkParams(), null);
	}
	
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	/**
	 * Register before calling pay, because this handler is the only path by which purchase results
	 * reach the callback.
	 */
	public void setPayListener(final Activity context, final ResultCallback callback) {
		FNThirdSdkFactory.getInstance().setPayListener(context, FNThirdSdkType.AMAZON, new FNThirdSdkParams(), new FNThirdSdkCallback() {
			@Override
			public void onCallback(int code, String message, FNThirdSdkParams params) {
				// Code 0 means the SDK holds a purchase that has not yet been consumed; its
				// details are copied into finals for use inside the nested HTTP callbacks.
				if (code == 0) {
					final String productId = params.get("productId");
					final String callbackInfo = params.get("callbackInfo");
					final String roleId = params.get("roleId");
					final String serverId = params.get("serverId");
					final String receiptId = params.get("receipt_id");
					final String amazonUserId = params.get("amazon_user_id");
					final String token = params.get("token");
					Ut.logBaseI("AmazonPay", "Amazon客户端存未消耗订单：productId = " + productId + ", receiptId = " + receiptId);
					// Starts from the shared default headers and params, then adds the purchase
					// fields; receipt and Amazon user id pass through ValueConverter first.
					RequestParams requestParams = CommonParamsManager.getInstance().getDefaultCommonParams();
					// Report the unconsumed purchase to the order server before consuming it
					HttpRequest payRequest = new HttpRequest.Builder()
							.method(HttpRequest.HttpMethod.POST)
							.url(orderUrl)
							.headers(requestParams.getHeaders())
							.params(requestParams.getParams())
							.addParam("product_id", productId)
							.addParam("originalData", ValueConverter.convert(receiptId))
							.addParam("amazon_id", ValueConverter.convert(amazonUserId))
							.addParam("callback_info", callbackInfo)
							.addParam("oauth_token", token)
							.addParam("roleId", roleId)
							.addParam("server_id", serverId)
							.build();
					// Network failures map to code 1 with the error message, and nothing is
					// consumed.
					HttpHelper.getInstance().execute(payRequest,new HttpCallback() {
						@Override
						public void onFailure(HttpError error) {
							Ut.logBaseE("AmazonPay", "Amazon下单失败，网络异常：" + error.getMessage());
							if(callback != null)
								callback.onCallback(1, "pay internet error: " + error.getMessage(), new ParamBag());
						}
						@Override
						public void onSuccess(HttpResponse2 response) {
							// Only a successful HTTP response goes on to parsing; any other
							// response produces no callback at all.
							if(response.isSuccess()) {
								ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback() {
									// Consumption happens only after the server reports success,
									// so a rejected order stays unconsumed and can be delivered
									// again by the SDK.
									public void consumePurchase(String result) {
										FNThirdSdkParams params = new FNThirdSdkParams();
										params.add("productId", productId);
										params.add("receipt_id", receiptId);
										FNThirdSdkFactory.getInstance().invoke(context, "HwAmazonConsumePurchase", FNThirdSdkType.AMAZON, params, null);
										Ut.logBaseI("AmazonPay", "Amazon下单成功，开始消费");
										if(callback != null)
											callback.onCallback(0, "pay suc", new ParamBag());
									}
									@Override
									public void onSuccess(Object ob) {
										consumePurchase((String) ob);
									}
									@Override
									public void onFailed(String info, JSONObject params) {
										Ut.logBaseE("AmazonPay", "Amazon下单失败: " + info);
										if(callback != null)
											callback.onCallback(1, "pay failed: " + info, new ParamBag());
									}
									@Override
									public void onException(Exception e) {
										Ut.logBaseException(e);
										Ut.logBaseE("AmazonPay", "Amazon下单异常：" + e.getMessage());
										if(callback != null)
											callback.onCallback(1, "pay exception: " + e.getMessage(), new ParamBag());
									}
								});
							}
						}
					});
				} else if (code == 1) {
					// SDK failure code 1 is forwarded with the SDK's own message.
					if(callback != null)
						callback.onCallback(1, message, new ParamBag());
				} else {
					// Any other code is logged and passed through unchanged.
					Ut.logCommonI("AmazonPay", "其他code：" + code);
					if(callback != null)
						callback.onCallback(code, message, new ParamBag());
				}
			}
		});
	}
}
