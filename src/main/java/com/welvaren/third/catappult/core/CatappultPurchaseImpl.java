/*
 * Bridges Catappult payments from the FN third-party SDK factory to the game's order server. pay
 * starts a purchase without a direct callback. The outcome arrives through the listener registered
 * by setPayListener, which, on success, posts the purchase token and product id to orderUrl. It
 * then tells both the SDK's consume listener and the caller's ResultCallback whether the order was
 * accepted. applyPayload unpacks the payload carried as callbackInfo into extra request fields,
 * and init and invoke are unsupported and return false.
 */
package com.welvaren.third.catappult.core;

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

public class CatappultPurchaseImpl implements PurchaseProvider {

    /**
     * Order endpoint read by the pay listener at callback time; empty until setOrderUrl is called.
     */
    private String orderUrl="";
    /**
     * Created on the first setPayListener call and reused afterwards, so the ResultCallback
     * captured then is the one every later result goes to.
     */
    private FNThirdSdkCallback payCallback;


    /**
     * Not used for setup; always reports false.
     */
    @Override
    public boolean init(Context context, ParamBag p, ResultCallback callback) {
        return false;
    }


    /**
     * context must be an Activity or the cast throws. No callback is passed to the factory, so
     * results reach the caller only through the listener set by setPayListener.
     */
    public void pay(Context context, PayInfo p) {

        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = p.getProductId();
        product.token = p.getToken();
        product.uid = p.getUid();
        product.roleId = p.getRoleId();
        product.serverId = p.getServerId();
        // callbackInfo comes back in the pay result and is unpacked there by applyPayload.
        product.callbackInfo = p.getCallbackInfo(); //透传参数

        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.CATAPPULT, product, new FNThirdSdkParams() , null);
    }


    public boolean invoke(String action, ParamBag p, ResultCallback callback) {
        return false;
    }

    public void setOrderUrl(String url) {
        this.orderUrl=url;
    }

    /**
     * Registers the listener with the factory on every call, for the given activity, but builds it
     * only once.
     */
    public void setPayListener(Activity activity, final ResultCallback resultCallback) {
        //复用一个实例
        if (payCallback == null) {
            payCallback =  new FNThirdSdkCallback() {
                @Override
                public void onCallback(int code, String message, FNThirdSdkParams fnThirdSdkParams) {
                    // Code 0: pay_type "1" marks a fresh purchase and anything else a resupply of
                    // an earlier one; both take the same order path after logging.
                    if (code == 0) { //充值成功
                        if ("1".equals(fnThirdSdkParams.get("pay_type"))) {
                            Ut.logBaseI("CatappultPay","Catappult充值成功流程");
                        } else {
                            Ut.logBaseI("CatappultPay","Catappult补单流程");
                        }

                        String productId = fnThirdSdkParams.get("productId");
                        String token = fnThirdSdkParams.get("purchase_token");
                        String callbackInfo = fnThirdSdkParams.get("callbackInfo");
                        // May be absent; when present it receives 0 after the server accepts the
                        // order and 1 on any failure, alongside resultCallback.
                        final FNThirdSdkParams.TransformCallback finalTransformCallback = fnThirdSdkParams.getObj("consume_listener") != null ? (FNThirdSdkParams.TransformCallback) fnThirdSdkParams.getObj("consume_listener") : null;

                        // Supplies the default headers and params the order request starts from.
                        final RequestParams commonHeadParams = CommonParamsManager.getInstance().getDefaultCommonParams();

                        //请求后台下单
                        HttpRequest request = new HttpRequest.Builder()
                                .method(HttpRequest.HttpMethod.POST)
                                .url(orderUrl)
                                .headers(commonHeadParams.getHeaders())
                                .params(commonHeadParams.getParams())
                                .addParam("purchaseToken", token)
                                .addParam("product_id", productId)
                                .build();

                        // Runs after build, adding callback info, Authorization, server id and
                        // role id to the built request's params and headers.
                        applyPayload(request, callbackInfo);

                        HttpHelper.getInstance().execute(request, new HttpCallback() {
                            @Override
                            public void onFailure(HttpError error) {
                                //请求下单失败，通知第三方不能进行消费
                                Ut.logBaseE("CatappultPay","下单失败，网络错误,不进行消费");
                                // Network failure: both listeners get code 1 with the error
                                // message.
                                if (finalTransformCallback != null){
                                    finalTransformCallback.onCallback(1, "pay internet error: " + error.getMessage(), new FNThirdSdkParams());
                                }
                                if (resultCallback != null) {
                                    resultCallback.onCallback(1, "pay internet error: " + error.getMessage(), new ParamBag());
                                }

                            }

                            @Override
                            public void onSuccess(HttpResponse2 response) {
                                // Only a successful HTTP response is parsed; for any other
                                // response neither listener is called here.
                                if (response.isSuccess()) {
                                    // The parser's onSuccess forwards to onOrderSuccess;
                                    // exceptions and server-side failures each report code 1 to
                                    // both listeners.
                                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback() {
                                        //请求下单成功，通知第三方可以进行消费
                                        public void onOrderSuccess(String result) {
                                            Ut.logBaseI("CatappultPay","下单成功，进行消费");
                                            if (finalTransformCallback != null){
                                                finalTransformCallback.onCallback(0, "pay suc", new FNThirdSdkParams());

                                            }
                                            if (resultCallback != null) {
                                                resultCallback.onCallback(0, "pay suc", new ParamBag());
                                            }
                                        }

                                        @Override
                                        public void onException(Exception ex) {
                                            Ut.logBaseException("CatappultPay",ex);
                                            if (finalTransformCallback != null){
                                                finalTransformCallback.onCallback(1, "pay exception: " + ex.getMessage(), new FNThirdSdkParams());
                                            }
                                            if (resultCallback != null) {
                                                resultCallback.onCallback(1, "pay exception: " + ex.getMessage(), new ParamBag());
                                            }

                                        }

                                        @Override
                                        public void onFailed(String errorMsg, JSONObject jsonObject) {
                                            Ut.logBaseE("CatappultPay","下单失败，不进行消费");
                                            if (finalTransformCallback != null){
                                                finalTransformCallback.onCallback(1, "pay failed: " + errorMsg, new FNThirdSdkParams());

                                            }
                                            if (resultCallback != null) {
                                                resultCallback.onCallback(1, "pay failed: " + errorMsg, new ParamBag());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            onOrderSuccess((String) o);
                                        }
                                    });
                                }
                            }
                        });
                    } else if (code == 1) {
                        // Code 1 is forwarded with the SDK's message; the consume listener is not
                        // involved.
                        if (resultCallback != null) {
                            resultCallback.onCallback(1, message, new ParamBag());
                        }
                    } else { //other code
                        // Any other code is logged and passed to the caller unchanged.
                        Ut.logCommonI("CatappultPay","其他code："+code);
                        if (resultCallback != null) {
                            resultCallback.onCallback(code, message, new ParamBag());
                        }

                    }
                }
            };
        }


        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.CATAPPULT, new FNThirdSdkParams(), payCallback);
    }

    /**
     * Splits the payload on the separator _SSJJ_ and fills fields by position, ignoring the first
     * segment. For "x_SSJJ_cb_SSJJ_tok_SSJJ_7_SSJJ_42", data has five entries and len is 4. The
     * request then gets callback_info cb, header Authorization "OAuth tok", server_id 7 and
     * role_id 42. With fewer segments, only the earlier fields are set.
     */
    private void applyPayload(HttpRequest request, String payload) {

        if (payload != null && payload.contains("_SSJJ_")) {
            String[] data = payload.split("_SSJJ_");
            // len counts segments after the first. String.split drops trailing empty strings, so
            // "x_SSJJ_" yields len 0 and sets nothing, not even callback_info.
            int len = data.length - 1;

          if (len >= 1) {
                //第二位标识callbackInfo
                String callbackInfo = data[1];
                request.getParams().putString("callback_info", callbackInfo);
            }
            if (len >= 2) {
                //第三位标识为server_token
                String serverToken = data[2];
                request.getHeaders().put("Authorization", "OAuth " + serverToken);
            }
            if (len >= 3) {
                //第四位标识为server_id
                String serverId = data[3];
                request.getParams().putString("server_id", serverId);
            }
            if (len >= 4) {
                //第五位标识为role_id
                String roleId = data[4];
                request.getParams().putString("role_id", roleId);
            }
        } else {
            // A null payload or one without the separator still sends an empty callback_info.
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            request.getParams().putString("callback_info", "");
        }
    }

}
