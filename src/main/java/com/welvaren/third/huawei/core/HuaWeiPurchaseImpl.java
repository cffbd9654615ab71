/*
 * Starts purchases through FNThirdSdkFactory and, in a listener, confirms each successful purchase
 * with a POST to orderUrl before consuming it. orderUrl is shared state, empty until setOrderUrl
 * is called, and setPayListener must be registered because pay supplies no callback. The path runs
 * from a factory code 0, through a POST built from the common params plus product_id,
 * inAppPurchaseData and purchaseToken, then the fields added from developerPayload, then
 * HttpHelper and ResultParser, then the "HwHuaweiConsumePurchase" invoke, and finally callback
 * code 0. Earlier failures give code 1, and unknown factory codes pass through unchanged.
 */
package com.welvaren.third.huawei.core;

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

public class HuaWeiPurchaseImpl implements PurchaseProvider {
	private String orderUrl = "";
	
	@Override
	public boolean init(Context context, ParamBag params, ResultCallback callback) {
		return false;
	}
	
	/**
	 * 添加请求头
	 * @param request 原始请求
	 * @param developerPayload 需要收到的请求头
	 */
	private void addRequestHeaders(HttpRequest request, String developerPayload) {
		// A null or empty payload leaves the request unchanged.
		if (Ut.isStringEmpty(developerPayload)) {
			return ;
		}
		
		//格式：token__uid__role__server__callback
		if (developerPayload.contains("__")) {
			// Each segment ends with a marker letter that names the next segment, and the value is
			// that next segment minus its own last character, which marks the segment after it.
			// For example, "t__TOKu__UIDr__RIDs__SIDc__CB" splits into six parts: Authorization
			// becomes "OAuth TOK", uid becomes "UID", role_id "RID", server_id "SID", and
			// callback_info is the whole last part, "CB".
			String[] headers = developerPayload.split("__");
			// length is the index of the last segment, so each length >= k check guarantees that
			// headers[k] exists before it is read.
			int length = headers.length - 1;
			
			//组装请求header
			if (length >= 1) {
				if (headers[0].endsWith("t")) {
					request.getHeaders().put("Authorization", "OAuth " + headers[1].substring(0, headers[1].length() - 1));
					Ut.logCommonI("HuaWeiPurchaseImpl", "token = ***");
				}
			}
			if (length >= 2) {
				if (headers[1].endsWith("u")) {
					request.getParams().putString("uid", headers[2].substring(0, headers[2].length() - 1));
					Ut.logCommonI("HuaWeiPurchaseImpl", "uid = " + headers[2].substring(0, headers[2].length() - 1));
				}
			}
			if (length >= 3) {
				if (headers[2].endsWith("r")) {
					request.getParams().putString("role_id", headers[3].substring(0, headers[3].length() - 1));
					Ut.logCommonI("HuaWeiPurchaseImpl", "role_id = " + headers[3].substring(0, headers[3].length() - 1));
				}
			}
			if (length >= 4) {
				if (headers[3].endsWith("s")) {
					request.getParams().putString("server_id", headers[4].substring(0, headers[4].length() - 1));
					request.getParams().putString("serverId", headers[4].substring(0, headers[4].length() - 1));
					Ut.logCommonI("HuaWeiPurchaseImpl", "server_id = " + headers[4].substring(0, headers[4].length() - 1));
				}
			}
			if (length >= 5) {
				if (headers[4].endsWith("c")) {
					// The last value is taken whole, because nothing follows it that would need a
					// marker.
					request.getParams().putString("callback_info", headers[5]);
					Ut.logCommonI("HuaWeiPurchaseImpl", "callback_info = " + headers[5]);
				}
			}
		}
	}
	
	/**
	 * 执行支付
	 */
	public void pay(Context context, PayInfo payParams) {
		// Copies the PayInfo fields into the factory's product model; the context must be an
		// Activity for the cast below.
		FNThirdSdkProduct data = new FNThirdSdkProduct();
		data.productId = payParams.getProductId();
		data.token = payParams.getToken();
		data.uid = payParams.getUid();
		data.roleId = payParams.getRoleId();
		data.serverId = payParams.getServerId();
		data.callbackInfo = payParams.getCallbackInfo();
		
		// The null callback means results surface only through the listener set in setPayListener.
		FNThirdSdkFactory.getInstance().pay((Activity)context, FNThirdSdkType.HUAWEI, data, new FNThirdSdkParams(), null);
	}
	
	/**
	 * 设置应用方的发货地址
	 */
	public void setOrderUrl(String url) {
		orderUrl = url;
	}
	
	
	/**
	 * 设置支付监听
	 */
	public void setPayListener(final Context activity, final ResultCallback callback) {
		FNThirdSdkFactory.getInstance().setPayListener((Activity) activity, FNThirdSdkType.HUAWEI, new FNThirdSdkParams(), new FNThirdSdkCallback() {
			@Override
			public void onCallback(int code, String message, FNThirdSdkParams data) {
				// Code 0 means the purchase succeeded and 1 means it failed; any other code is
				// passed to the caller unchanged.
				if (code == 0) { //充值成功
					Ut.logCommonI("HuaWeiPurchaseImpl", "华为充值成功");
					
					// If a success arrives with null data, the caller is not called back at all.
					if (data != null) {
						try {
							final String inAppPurchaseData = data.get("inAppPurchaseData");						
							final String purchaseToken = data.get("purchaseToken");						
							final String productId = data.get("productId");	
							
							Ut.logCommonI("HuaWeiPurchaseImpl", "inAppPurchaseData：" + inAppPurchaseData);
							
							// The common headers and params form the base, and the purchase fields
							// are added on top of them.
							final RequestParams requestParams = CommonParamsManager.getInstance().getCommonParams("");
							HttpRequest request = new HttpRequest.Builder()
								.method(HttpRequest.HttpMethod.POST).url(orderUrl).headers(requestParams.getHeaders()).params(requestParams.getParams())
								.addParam("product_id", productId).addParam("inAppPurchaseData", inAppPurchaseData).addParam("purchaseToken", purchaseToken).build();
							String developerPayload = data.get("developerPayload");	
							
							// This runs after build and mutates the built request's headers and
							// params in place.
							addRequestHeaders(request, developerPayload);
							
							HttpHelper.getInstance().execute(request, new HttpCallback() {
								@Override
								public void onFailure(HttpError error) {
									if (callback != null) {
										callback.onCallback(1, error.getMessage(), null);
									}
								}
								
								@Override
								public void onSuccess(HttpResponse2 response) {
									if (response != null) {
										String result = response.getBody();
										// ResultParser reads the body and routes it to onSuccess,
										// onFailed or onException.
										ResultParser.parseStringResult(result, new ResultParser.ResultCallback() {
											
											/**
											 * 华为消耗商品
											 */
											public void consumeProduct(final String message) {
												Ut.logCommonI("HuaWeiPurchaseImpl", "服务端发货成功，开始消耗商品");
												
												FNThirdSdkParams data = new FNThirdSdkParams();
												data.add("inAppPurchaseData", inAppPurchaseData);
												FNThirdSdkFactory.getInstance().invoke((Activity) activity, "HwHuaweiConsumePurchase",
																					   FNThirdSdkType.HUAWEI, data, new FNThirdSdkCallback() {
													@Override
													public void onCallback(int consumeCode, String consumeMessage, FNThirdSdkParams consumeData) {
														if (consumeCode == 0) { //成功
															Ut.logCommonI("HuaWeiPurchaseImpl", "消耗商品成功");
															
															if (callback != null) {
																callback.onCallback(0, message, null);
															}
														} else {
															Ut.logCommonE("HuaWeiPurchaseImpl", "消耗商品失败");
														}
													}
												});
												
											}
											
											@Override
											public void onSuccess(Object result) {
												// The cast assumes the parsed success result is a
												// String.
												consumeProduct((String) result);
											}
											
											@Override
											public void onFailed(String message, JSONObject result) {
												if (callback != null) {
													callback.onCallback(1, message, null);
												}
											}
											
											@Override
											public void onException(Exception exception) {
												if (callback != null) {
													callback.onCallback(1, "request exception: " + exception.getMessage(), null);
												}
											}
										});
									} else {
										if (callback != null) {
											callback.onCallback(1, "request result is empty", null);
										}
									}
								}
							});
						} catch (Exception e) {
							if (callback != null) {
								callback.onCallback(1, e.getMessage(), null);
							}
						}
					}
				} else if (code == 1){
					if (callback != null) {
						callback.onCallback(1, message, new ParamBag());
					}
				} else {
					Ut.logCommonI("HuaWeiPurchaseImpl", "其他code：" + code);
					if (callback != null) {
						callback.onCallback(code, message, new ParamBag());
					}
				}
			}
		});
	}
	
	public boolean invoke(String methodName, ParamBag params, ResultCallback callback) {
		return false;
	}

}
