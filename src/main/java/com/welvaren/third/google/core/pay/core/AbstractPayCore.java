/*
 * Base class for Google Play pay cores. Subclasses implement the billing operations declared here,
 * while shared helpers throttle rapid repeats, format a local timestamp and redeem promo or
 * pre-registration products against the server. Redemption starts in exchangeCode, which builds an
 * encrypted POST from the manager's common params and promo URL. It then goes to
 * sendObtainSkuRequest, which sends the request and maps HTTP failure, parse failure and success
 * onto the SkuObtainCallback while logging events and errors. These helpers pass the protected
 * context field to event logging.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import java.util.List;

import org.json.JSONObject;

public abstract class AbstractPayCore {
    protected  Context context;
    protected  OrderRecord order;
    protected  ResultCallback callback;
    String orderId=null;

    public abstract void init(Context context, String key);
    public abstract void release();
    public abstract void pay(Context context, OrderRecord record, ResultCallback callback);
    public abstract void checkOrder(Context context);
    public abstract void checkPurchaseInfo(Context context, List<String> results, ResultCallback callback);
    public abstract void getBillingCountryCode(Context context, ResultCallback callback);

    /**
     * Static, so every instance shares it. It holds the elapsedRealtime of the last request that
     * was let through.
     */
    static long lastRequestTime = 0L;        // 防连续多次请求

    /**
     * Returns true when called less than 1000 ms after the last accepted call, and only accepted
     * calls move the timestamp, so the window is measured from the last accepted request. Example:
     * after a call accepted at 5000, a call at 5600 gives 600 and is rejected, with the timestamp
     * kept at 5000; a call at 6100 gives 1100 and is accepted. A difference of exactly 0 does not
     * count as rapid.
     */
    static boolean isRapidRepeat() {
        boolean result = false;
        long currentTime = SystemClock.elapsedRealtime();
        long rapidTime = currentTime - lastRequestTime;
        if (0 < rapidTime && rapidTime < 1000L) {
            result = true;
        } else {
            lastRequestTime = currentTime;
        }
        return result;
    }

    public static String getCurrentTime() {
        String result = "";
        try {
            Time time = new Time();
            time.setToNow();
            // Time.month is zero-based, hence the +1. Fields are not zero-padded, so minute 5
            // appears as 5 rather than 05. Any exception leaves the empty string as the result.
            result = time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":" + time.minute + ":" + time.second;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Result of a redemption. obtainSuc receives, unchanged, the object the caller passed to
     * exchangeCode. obtainFailed receives a message from the HTTP error, the parser exception or
     * the server.
     */
    public interface SkuObtainCallback{
        public void obtainSuc(Object object);
        public void obtainFailed(String errorMsg);
    }

    private void sendObtainSkuRequest(final Object object, HttpRequest request, final SkuObtainCallback callback){
        // Each outcome notifies the callback when it is non-null and logs a success or failure
        // event. Failures are also sent to the error report with the request attached.
        HttpHelper.getInstance().execute(request,new HttpCallback(){

            @Override
            public void onFailure(HttpError error) {
                if(callback!=null){
                    callback.obtainFailed(error.getMessage());
                }
                ReportManager.getInstance().ydCzApiEventLog(context,"api_gf_dh_fail", ReportManager.getKV("msg",error.getMessage()));
                ReportManager.getInstance().reportError(204010,"obtainSku exception code: "+error.getCode()+" msg: "+error.getMessage(), request);
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                String resultString=response.getBody();
                Ut.logCommonI("SsjjGoogle", "send obtaion sku reuslt:" + resultString);
                ResultParser.parseStringResult(resultString, new ResultParser.ResultCallback(){

                    public void onStringSuccess(String s) {
                        Ut.logCommonI("SsjjGoogle","获取道具成功...");
                        ReportManager.getInstance().ydCzApiEventLog(context,"api_gf_dh_succ", "");
                        if(callback!=null){
                            callback.obtainSuc(object);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if(callback!=null){
                            callback.obtainFailed(e.getMessage());
                        }
                        ReportManager.getInstance().ydCzApiEventLog(context,"api_gf_dh_fail", ReportManager.getKV("msg",e.getMessage()));
                        ReportManager.getInstance().reportError(104009,"obtainSku failed: "+e.getMessage(), request);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject json) {
                        if(callback!=null){
                            callback.obtainFailed(msg);
                        }
                        ReportManager.getInstance().reportError(104009,"obtainSku failed: "+msg, request);
                        ReportManager.getInstance().ydCzApiEventLog(context,"api_gf_dh_fail", ReportManager.getKV("msg",msg));
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The parser's generic success result is cast to String and routed through
                        // onStringSuccess, so both success paths notify the callback the same way.
                        onStringSuccess((String)object);
                    }
                });
            }
        });
    }

    /**
     * 兑换码接口
     *
     * @param object
     * @param productId
     * @param originalData
     * @param purchaseToken
     * @param signature
     * @param callback
     */
    void exchangeCode(final Object object, String productId, String originalData, String purchaseToken, String signature, final SkuObtainCallback callback) {
        // Sends productId, originalData, purchase_token and signature to the promo URL for
        // redemption. The outcome arrives later through the callback.
        Ut.logCommonI("SsjjGoogle","兑换码接口");
        ReportManager.getInstance().ydCzApiEventLog(context,"api_gf_dh_start", "");
        // Common params must already be set on the manager, because their headers and params are
        // read directly to seed the request. The redemption fields are added to the built
        // request's params afterwards.
        RequestParams params = GooglePayManager.getInstance().getCommonParams();
        HttpRequest request = new HttpRequest.Builder()
                .url(GooglePayManager.getInstance().getPromoUrl())
                .method(HttpRequest.HttpMethod.POST)
                .setEncrypt(true)
                .headers(params.getHeaders())
                .params(params.getParams()).build();
        request.getParams().putString("productId", productId);
        request.getParams().putString("originalData", originalData);
        request.getParams().putString("purchase_token", purchaseToken);
        request.getParams().putString("signature", signature);
        // The access token is logged only as *** when present; the other fields are logged as
        // given.
        Ut.logCommonI("SsjjGoogle",
                "obtainSku parameters: " +
                        "oauth_token = " + (Ut.isStringEmpty(GooglePayManager.getInstance().getAccessToken()) ? "" : "***") +
                        ", productId = " + productId+
                        ", originalData = " + originalData +
                        ", purchaseToken = " + purchaseToken +
                        ", signature = " + signature);
        // Product ids beginning with pre_reg, such as pre_reg_gold, are sent as pre-registration.
        // Every other id, including an empty one, is sent as promo-gif.
        if (!TextUtils.isEmpty(productId) && productId.startsWith("pre_reg")) {
            request.getParams().putString("activity_type", "pre-registration");
        } else {
            request.getParams().putString("activity_type", "promo-gif");
        }
        sendObtainSkuRequest(object,request,callback);

    }

    /**
     * True for any string that Ut does not consider empty.
     */
    boolean isValidString(String string){
        return !Ut.isStringEmpty(string);
    }
}
