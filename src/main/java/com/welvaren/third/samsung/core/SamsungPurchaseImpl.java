/*
 * Runs a store purchase through the plugin factory and confirms it with the game server before the
 * purchase is consumed. pay hands the product details to the factory with a null callback, so the
 * caller's callback in this class is reached only through the listener registered by
 * setPayListener. On a success code, that listener posts the receipt to orderUrl. When the server
 * reply parses as a success, it asks the factory to consume the purchase and reports code 0 to the
 * caller. Failures along the way are reported with code 1. orderUrl starts empty until setOrderUrl
 * is called.
 */
package com.welvaren.third.samsung.core;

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

public class SamsungPurchaseImpl implements PurchaseProvider {
    /**
     * Read when the verification request is built, not when the listener is registered, so the
     * latest value from setOrderUrl is used.
     */
    private String orderUrl = "";

    @Override
    public boolean init(Context context, ParamBag paramBag, ResultCallback callback) {
        // Always returns false and does nothing with its arguments.
        return false;
    }

    public boolean invoke(String methodName, ParamBag params, ResultCallback callback) {
        return false;
    }

    public void setPayListener(Activity activity, ResultCallback callback) {
        // Registers one listener with the factory for this store type. It turns each outcome the
        // factory delivers into calls on the caller's callback, which may be null and is checked
        // before each use.
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.SAMSUNG, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int code, String msg, FNThirdSdkParams params) {
                if(code == 0) {
                    // pay_type only picks a log message; every value, including a missing one,
                    // continues down the same verification path below.
                    String pay_type = params.get("pay_type");
                    if("1".equals(pay_type)) {
                        Ut.logBaseI("SmPay", "SM充值成功流程");
                    } else {
                        Ut.logBaseI("SmPay", "SM补单流程");
                        if("3".equals(pay_type)) {
                            Ut.logBaseI("SmPay", "查单SM补单流程");
                        } else if("2".equals(pay_type)) {
                            Ut.logBaseI("SmPay", "支付SM补单流程");
                        }
                    }

                    String productId = params.get("productId");
                    String callbackInfo = params.get("callbackInfo");
                    String roleId = params.get("roleId");
                    String serverId = params.get("serverId");
                    // The purchase id is sent as the receipt under both the receipt_data and
                    // receiptData keys, and the payment id is sent as the transaction id.
                    String jsonData = params.get("purchase_id");
                    String transactionId = params.get("payment_id");
                    String authToken = params.get("token");

                    // The request starts from the shared default headers and params, then adds the
                    // token as an OAuth Authorization header along with the purchase fields.
                    RequestParams payParams = CommonParamsManager.getInstance().getDefaultCommonParams();
                    HttpRequest request = new HttpRequest.Builder()
                            .method(HttpRequest.HttpMethod.POST)
                            .url(orderUrl)
                            .headers(payParams.getHeaders())
                            .params(payParams.getParams())
                            .addHeader("Authorization", "OAuth " + authToken)
                            .addParam("product_id", productId)
                            .addParam("receipt_data", jsonData)
                            .addParam("receiptData", jsonData)
                            .addParam("transaction_id", transactionId)
                            .addParam("callback_info", callbackInfo)
                            .addParam("roleId", roleId)
                            .addParam("server_id", serverId)
                            .build();
                    HttpHelper.getInstance().execute(request, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse2 response) {
                            // Only a response that reports success is parsed, and the parser then
                            // picks between the exception, failure and success handlers for the
                            // reply body.
                            if(response.isSuccess()) {
                                ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseException(e);
                                        Ut.logBaseE("SmPay", "SM下单异常：" + e.getMessage());
                                        if(callback != null) {
                                            callback.onCallback(1,
                                                    "pay exception: " + e.getMessage(), new ParamBag());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String errMsg, JSONObject json) {
                                        Ut.logBaseE("SmPay", "SM下单失败: " + errMsg);
                                        if(callback != null) {
                                            callback.onCallback(1,
                                                    "pay failed: " + errMsg, new ParamBag());
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String retObj) {
                                        // A fresh params object carries the product id and the
                                        // purchase id, under original_data, for the consume call.
                                        FNThirdSdkParams params = new FNThirdSdkParams();
                                        params.add("productId", productId);
                                        params.add("original_data", jsonData);
                                        // The consume request is sent without waiting: its result
                                        // is only logged, and the caller is told of success right
                                        // after it is issued.
                                        FNThirdSdkFactory.getInstance().invoke(activity,
                                                "HwSMConsumePurchase", FNThirdSdkType.SAMSUNG,
                                                params, new FNThirdSdkCallback() {
                                            @Override
                                            public void onCallback(int code, String msg, FNThirdSdkParams params) {
                                                if(code == 0) {
                                                    Ut.logBaseI("SmPay", "SM消费成功：" + msg);
                                                } else {
                                                    Ut.logBaseE("SmPay", "SM消费失败：" + msg);
                                                }
                                            }
                                        });

                                        if(callback != null) {
                                            callback.onCallback(0, "pay suc", new ParamBag());
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            // A transport failure is reported with code 1, the same code as a
                            // server-side failure, so callers can tell them apart only by the
                            // message prefix.
                            Ut.logBaseE("SmPay", "SM下单失败，网络异常：" + error.getMessage());
                            if(callback != null) {
                                callback.onCallback(1,
                                        "pay internet error: " + error.getMessage(), new ParamBag());
                            }
                        }
                    });
                    return;
                }

                // Code 1 from the factory is passed on with its message. Any other non-zero code
                // is logged and also forwarded with its own value.
                if(code == 1) {
                    if(callback != null) {
                        callback.onCallback(1, msg, new ParamBag());
                    }
                    return;
                }

                Ut.logCommonI("SmPay", "其他code：" + code);
                if(callback != null) {
                    callback.onCallback(code, msg, new ParamBag());
                }

            }
        });
    }

    public void pay(Context context, PayInfo params) {
        // 数据填充
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = params.getProductId();       // 商品id
        product.token = params.getToken();           // 用户登录token
        product.uid = params.getUid();               // 账号id
        product.roleId = params.getRoleId();         // 角色id
        product.serverId = params.getServerId();     // 角色区服id
        product.callbackInfo = params.getCallbackInfo(); // 透传参数

        // A null callback is passed here; the caller hears the result only through the listener
        // set up by setPayListener.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.SAMSUNG,
                product, new FNThirdSdkParams(), null);
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }
}
