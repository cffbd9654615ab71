/*
 * Runs one-time in-app purchases through the Play Billing client. pay connects, checks for an
 * unconsumed purchase of the same product, and either replenishes it or sends a pre-pay request
 * and then opens the purchase UI; checkOrder replays every unconsumed purchase. Finished purchases
 * arrive in UpdatePurchaseListener. There signatures are verified, and each purchase is either
 * posted to the order server and then consumed, or handed to exchangeCode. The client, context,
 * order, callback and replenishFlag fields are shared by all of these asynchronous paths, and init
 * must run first because a null client makes every connect fail. Progress goes to the caller
 * through setState, and a successful consume also deletes the local order record.
 */
package com.welvaren.third.google.core.pay.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.db.OrderDatabase;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.third.google.core.pay.core.security.CryptoUtil;
import com.welvaren.third.google.core.pay.core.security.SignatureVerifier;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.common.ui.loading.LoadingDialog;
import com.welvaren.utils.common.ui.loading.LoadingDialogHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Google支付 核心类
 */
public class SsjjHaiWaiGooglePayVersion8 extends AbstractPayCore {

    /**
     * Result of connectBilling: onSuccess when the client is already ready or setup finishes with
     * OK, onFailed when there is no client or setup returns another code; a dropped connection
     * calls neither.
     */
    private interface IConnectCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Outcome of sendOrder: onSendSuccess with the purchase when the server response parses as
     * success, onSendFail with a message for a missing client_id, an HTTP error, or a failed or
     * unparsable response.
     */
    private interface ISendOrderLogListener {
        void onSendSuccess(Purchase purchase);

        void onSendFail(String msg);
    }

    /**
     * Outcome of the two purchase queries: onSuccess with a non-empty list, onEmpty when nothing
     * is found (for queryPurchaseByProduct, nothing matching), onFailed with the billing response
     * code as a string.
     */
    private interface IQueryPurchaseListener {
        void onSuccess(List<Purchase> purchases);

        void onFailed(String code);

        void onEmpty();
    }

    /**
     * Outcome of querySkuDetails: onSuccess with the details whose product ID equals the requested
     * one, onFailed with a code string, which is -100, -101 or -102 for local checks and the
     * billing response code otherwise.
     */
    private interface IQuerySkuDetailsListener {
        void onSuccess(ProductDetails details);

        void onFailed(String code);
    }

    /**
     * Outcome of sendPrePayRequest; queryAndLaunchBilling launches billing from both branches and
     * passes the uuid only on success.
     */
    private interface IPrePayCallback {

        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * Shown by pay; the failure branches of the pay flow, the found-purchase branch and both
     * product-lookup branches in launchBillingFlow dismiss it, so a new early exit in that flow
     * needs its own dismiss.
     */
    private LoadingDialog loadingDialog;

    /**
     * SsjjGooglePay当前的状态
     */
    private volatile PayState state = PayState.STATE_UNKNOWN;

    /**
     * Built in init and set to null by release; connectBilling treats a null client as a
     * connection failure, so every public entry point that connects fails until init runs again.
     */
    private BillingClient billingClient = null;

    /**
     * 标志当前提交的订单是充值还是补单 (0 充值, 1 补单)
     */
    private volatile String replenishFlag = "1";

    private long lastCancelTime;

    /**
     * 促销订单获取道具的结果回调，成功后消耗商品
     */
    private final AbstractPayCore.SkuObtainCallback purchaseListener = new AbstractPayCore.SkuObtainCallback() {
        // Failure only logs, so the purchase stays unconsumed and is returned again by the next
        // unconsumed-purchase query, for example in checkOrder.
        @Override
        public void obtainFailed(String msg) {
            Ut.logCommonI("SsjjGoogle", "获取道具失败：" + msg);
        }

        @Override
        public void obtainSuc(Object result) {
            // Only a Purchase result is consumed and other result types are ignored; the empty
            // callback discards the consume outcome, and consumePurchase reports the success or
            // failure events itself.
            if (result instanceof Purchase) {
                Ut.logCommonI("SsjjGoogle", "获取道具成功...");
                consumePurchase((Purchase) result, new ResultCallback() {
                    @Override
                    public void onCallback(int code, String msg, ParamBag params) {

                    }
                });
            }
        }
    };

    /**
     * 拼接错误码：负数的返回码以9代替负号
     */
    private int buildErrorCode(int code, int responseCode) {
        // Appends the billing response code to a base error code with a separator digit: 0 for
        // non-negative codes and 9 in place of the minus sign. buildErrorCode(104003, 7) gives
        // 10400307 and buildErrorCode(104003, -1) gives 10400391. If the joined text does not
        // parse as an int, the base code is returned unchanged, as happens for Integer.MIN_VALUE,
        // whose Math.abs stays negative.
        try {
            if (responseCode >= 0) {
                return Integer.parseInt(code + "0" + responseCode);
            }
            return Integer.parseInt(code + "9" + Math.abs(responseCode));
        } catch (Exception e) {
            return code;
        }
    }

    /**
     * release core
     */
    @Override
    public void release() {
        // Ends the connection only when the client is ready, then closes the shared order database
        // and drops the client and context; init has to run again before any further billing call.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }

        // The database instance is looked up with context before the next lines null it, so this
        // call has to stay ahead of them.
        OrderDatabase.getInstance(context).close();

        billingClient = null;
        context = null;
    }

    /**
     * Pay
     *
     * @param context
     * @param order
     * @param callback
     */
    @Override
    public void pay(final Context context, OrderRecord order, ResultCallback callback) {
        //1.参数校验
        if (isRapidRepeat() || !(context instanceof Activity) || order == null) {
            // A call is rejected when isRapidRepeat() is true, when the context is not an Activity
            // (launchBillingFlow later casts it to open the purchase UI) or when the order is
            // null; the rejected call only logs and calls neither setState nor the callback.
            Ut.logCommonE("SsjjGoogle", "pay params error！！！");

            return;
        }

        //2.显示等待对话框
        loadingDialog = LoadingDialogHelper.show(context);

        // order and callback are stored for the whole asynchronous chain, because
        // sendPrePayRequest, launchBilling, saveOrderToDatabase and setState read them from the
        // fields rather than from parameters.
        this.context = context;
        this.order = order;
        this.callback = callback;
        // Marks this pass as a charge, so sendOrder reports server failures as 104006 instead of
        // 104007; checkOrder sets it back to 1.
        replenishFlag = "0";

        connectBilling(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                // Checks for an unconsumed purchase of the same product before any new purchase,
                // because Play does not let a one-time product be bought again while it is
                // unconsumed.
                queryAndLaunchBilling(context);
            }

            @Override
            public void onFailed() {
                //发送充值失败事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "connect billing service failed"));

                // A connection failure ends the flow here with an event and without setState, so
                // the caller's callback gets no state for this attempt.
                LoadingDialogHelper.dismiss(loadingDialog);
            }
        });
    }

    /**
     * checkPurchaseInfo
     *
     * @param context
     * @param varSku  商品ID列表，对应于Google后台配置的商品ID
     * @param result  回调各商品对应的货币代码
     */
    @Override
    public void checkPurchaseInfo(final Context context, final List<String> varSku, final ResultCallback result) {
        // A null client means init has not run or release has run; the result is code 1 without a
        // connection attempt.
        if (billingClient == null) {
            if (result != null) result.onCallback(1, "init failed", new ParamBag());

            return;
        }

        //1.尝试启动googlePlay支付
        connectBilling(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                //2.查询SKU信息
                queryProductDetails(varSku, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult responseBillingResult, @NonNull QueryProductDetailsResult productDetailsResult) {
                        // On OK this builds a ParamBag keyed by product ID whose values are
                        // OrderRecord objects that carry only the currency code; asking for a and
                        // b when only a has one-time offer details yields a bag with a alone and
                        // code 0.
                        if (responseBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<ProductDetails> detailsList = productDetailsResult.getProductDetailsList();
                            // A null or empty details list gives code 1 with 查询失败1; 查询失败2 marks a
                            // non-OK response and 查询失败3 a connection failure, so callers can tell
                            // the three apart.
                            if (detailsList == null || detailsList.isEmpty()) {
                                if (result != null) result.onCallback(1, "查询失败1", new ParamBag());
                            } else {
                                ParamBag bag = new ParamBag();
                                for (ProductDetails detail : detailsList) {
                                    if (detail != null) {
                                        OrderRecord data = new OrderRecord();

                                        // Products without one-time offer details, such as
                                        // subscriptions queried by mistake, are skipped instead of
                                        // being added with no currency.
                                        if (detail.getOneTimePurchaseOfferDetails() != null) {
                                            //本货币描述的货币符号
                                            data.setCurrencyCode(detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            bag.putObject(detail.getProductId(), data);
                                        }
                                    }
                                }

                                // Code 0 is returned even if every product was skipped above, in
                                // which case the bag is empty.
                                if (result != null) result.onCallback(0, "查询成功", bag);
                            }
                        } else {
                            if (result != null) result.onCallback(1, "查询失败2", new ParamBag());
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                if (result != null) result.onCallback(1, "查询失败3", new ParamBag());
            }
        });
    }

    /**
     * getBillingCountryCode
     *
     * @param context
     * @param result  回调Google结算配置中的国家代码
     */
    @Override
    public void getBillingCountryCode(Context context, final ResultCallback result) {
        // Same null-client rule as checkPurchaseInfo: code 1 and no connection attempt.
        if (billingClient == null) {
            if (result != null)
                result.onCallback(1, "get billing config failed: init failed", new ParamBag());

            return;
        }
        connectBilling(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();

                // Asks Play for the billing config of the signed-in user. On OK with a non-null
                // config, the country code is returned under google_billing_country_code;
                // otherwise the result is code 1 with the response code and the debug message.
                billingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
                    @Override
                    public void onBillingConfigResponse(@NonNull BillingResult billingResult, @Nullable BillingConfig config) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && config != null) {
                            String countryCode = config.getCountryCode();
                            Ut.logBaseI("SsjjGoogle", "getBillingConfig countryCode: " + countryCode);

                            if (result != null) {
                                ParamBag bag = new ParamBag();
                                bag.putString("google_billing_country_code", countryCode);
                                result.onCallback(0, "get billing config success", bag);
                            }
                        } else {
                            if (result != null)
                                result.onCallback(1, "get billing config failed: code = "
                                        + billingResult.getResponseCode() + ", msg = "
                                        + billingResult.getDebugMessage(), new ParamBag());
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                // Connection failure has its own message, separate from the billing-config failure
                // above.
                if (result != null)
                    result.onCallback(1, "connect google service failed", new ParamBag());
            }
        });
    }

    /**
     * 初始化GooglePay
     *
     * @param context 当前的activity
     * @param orderId 用于支付结果验签
     */
    @Override
    public void init(Context context, String orderId) {
        // orderId is kept for SignatureVerifier.verifyPurchase in both handlePurchases and
        // replenishPurchases, so it must be set before any purchase result arrives.
        this.context = context;
        this.orderId = orderId;

        if (context != null) {
            // The client delivers every purchase result to UpdatePurchaseListener and accepts
            // pending one-time purchases; with a null context no client is built and all later
            // connects fail.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(new UpdatePurchaseListener())
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
    }

    /**
     * 补单
     *
     * @param context
     */
    @Override
    public void checkOrder(Context context) {
        //1.参数校验
        if (isRapidRepeat()) return;
        // Unlike pay, this leaves order and callback as they are, so setState reports to the
        // callback the last pay stored, and saveOrderToDatabase is not run on this path.
        if (context == null) return;

        // Exceptions thrown while starting are swallowed, so a failure here may produce no failure
        // event at all.
        try {
            //2.发送补单事件
            ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_start", "");

            //3.执行处理方法
            this.context = context;
            Ut.logCommonI("SsjjGoogle", "start check order");

            // Set before connecting so that any sendOrder failure in this pass is reported as a
            // replenish failure (104007).
            replenishFlag = "1";

            connectBilling(context, new IConnectCallback() {
                // queryInventory replays every unconsumed in-app purchase, not only the current
                // product.
                @Override
                public void onSuccess() {
                    //启动补单
                    queryInventory();
                }

                // The failure event is the only signal of a connect failure here; setState is not
                // called.
                @Override
                public void onFailed() {
                    //发送补单失败事件
                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_fail", ReportManager.getKV("msg", "connect billing service failed"));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 尝试连接Billing服务
     *
     * @param context
     * @param connectCallback
     */
    private void connectBilling(final Context context, final IConnectCallback connectCallback) {
        // Reuses a ready client synchronously; otherwise it starts a connection whose outcome
        // arrives later in BillingStartListener, so callers cannot assume the callback has run
        // when connectBilling returns.
        Ut.logCommonI("SsjjGoogle", "start connect service");
        if (billingClient == null) {
            if (connectCallback != null) connectCallback.onFailed();

            return;
        }

        // Overwrites the shared context with the caller's; later reports, toasts and the Activity
        // casts in this class use this field.
        this.context = context;

        if (billingClient.isReady() && connectCallback != null) {
            connectCallback.onSuccess();
        } else {
            // Each connection attempt gets its own listener instance carrying the callback, so
            // concurrent attempts keep their own callbacks.
            billingClient.startConnection(new BillingStartListener(connectCallback));
        }
    }

    /**
     * 启动预下单
     *
     * @param context
     * @param uuid     订单的Hash
     * @param callback 预下单回调
     */
    private void sendPrePayRequest(final Context context, final String uuid, final IPrePayCallback callback) {
        // Registers the upcoming purchase with the pre-pay server under the given uuid before the
        // purchase UI opens. The same uuid later becomes the profile identifier of the billing
        // flow and the uuid field of the order payload.
        Ut.logBaseI("SsjjGoogle", "start send pre pay request");
        //4.1 发送预下单事件
        ReportManager.getInstance().ydCzEventLog(context, "event_yxd_start", "");

        //4.2 发送预下单事件
        ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_start", "");

        //5.构建http请求的request
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Common headers and params are built for this second-based timestamp; the check below
        // requires them to contain client_id.
        RequestParams params = CommonParamsManager.getInstance().getCommonParams(time);

        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(GooglePayManager.getInstance().getPrePayUrl())// 预下单请求路径
                .method(HttpRequest.HttpMethod.POST) // 设置请求方法
                .setEncrypt(true)
                .headers(
                        params.getHeaders() //set request headers
                )
                .params(
                        params.getParams() //set request params
                )
                .addParam("uuid", uuid);

        if (this.order != null) {
            // Order fields go out under both spellings where two exist (product_id and productId,
            // serverId and server_id); when order is null, only uuid and the common params are
            // sent.
            builder.addParam("product_id", this.order.getProductId())
                    .addParam("productId", this.order.getProductId())
                    .addParam("serverId", this.order.getServerId())
                    .addParam("server_id", this.order.getServerId())
                    .addParam("uid", this.order.getUid())
                    .addParam("role_id", this.order.getRoleId())
                    .addParam("roleLevel", this.order.getRoleLevel())
                    .addParam("did", this.order.getDid())
                    .addParam("callback_info", this.order.getCallbackInfo());

            // The order's access token is sent in the Authorization header, prefixed with OAuth
            // and a space.
            String authorizationValue = "OAuth " + this.order.getAccessToken();
            builder.addHeader("Authorization", authorizationValue);
        }

        HttpRequest request = builder.build();

        // Without a client_id in the built params the request is not sent and the callback is not
        // invoked, so neither launchBilling branch in queryAndLaunchBilling runs.
        if (request == null || request.getParams() == null || Ut.isStringEmpty(request.getParams().getParam("client_id"))) {
            return;
        }

        //6.请求预下单接口
        HttpHelper.getInstance().execute(
                //http的请求参数
                request,
                //http的响应的callback
                new HttpCallback() {
                    // Transport errors send both failure events and pass the error message on, and
                    // the caller then launches billing without a uuid.
                    @Override
                    public void onFailure(HttpError error) {
                        Ut.logBaseE("SsjjGoogle", "pre pay request http exception: " + error.getMessage());

                        //发送预下单失败事件
                        ReportManager.getInstance().ydCzEventLog(context, "event_yxd_fail", ReportManager.getKV("msg", "http exception: " + error.getMessage()));

                        //发送预下单失败事件
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_fail", ReportManager.getKV("msg", "http exception: " + error.getMessage()));

                        if (callback != null) callback.onFailed(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResponse2 response2) {
                        String resultJson = response2.getBody();
                        Ut.logBaseI("SsjjGoogle", "pre pay request result: " + resultJson);

                        // ResultParser decides success from the response body; the data string it
                        // returns is not used, only the fact of success.
                        ResultParser.parseStringResult(
                                resultJson,
                                new ResultParser.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        //发送预下单成功事件
                                        ReportManager.getInstance().ydCzEventLog(context, "event_yxd_succ", "");

                                        //发送预下单成功
                                        ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_succ", "");

                                        if (callback != null) callback.onSuccess();
                                    }

                                    @Override
                                    public void onFailed(String msg, JSONObject jsonObject) {
                                        // A parsed failure reports the server's message in both
                                        // event streams, then launches billing without a uuid
                                        // through the caller.
                                        Ut.logBaseE("SsjjGoogle", "pre pay request failed: " + msg);

                                        //发送预下单失败事件
                                        ReportManager.getInstance().ydCzEventLog(context, "event_yxd_fail", ReportManager.getKV("msg", msg));

                                        //发送预下单失败事件
                                        ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_fail", ReportManager.getKV("msg", msg));

                                        if (callback != null) callback.onFailed(msg);
                                    }

                                    // A parse exception takes the same path as a parsed failure,
                                    // with the exception message.
                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseE("SsjjGoogle", "pre pay request exception: " + e.getMessage());

                                        //发送预下单失败事件
                                        ReportManager.getInstance().ydCzEventLog(context, "event_yxd_fail", ReportManager.getKV("msg", "exception: " + e.getMessage()));

                                        //发送预下单失败事件
                                        ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_fail", ReportManager.getKV("msg", "exception: " + e.getMessage()));

                                        if (callback != null) callback.onFailed(e.getMessage());
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * 启动支付 Billing
     *
     * @param context
     * @param uuid
     */
    private void launchBilling(Context context, String uuid) {
        // Builds the account identifier for the flow as u__ plus uid plus s__ plus server ID, so
        // uid 123 on server 7 gives u__123s__7, which launchBillingFlow Base64-encodes.
        Ut.logCommonI("SsjjGoogle", "start splice order params...");
        //构建订单中间信息：u__用户ID s__服务器ID
        String obfuscatedAccountId = "u__" + order.getUid() + "s__" + order.getServerId();
        // Fallback profile identifier: the access token followed by the callback info, used only
        // when no pre-pay uuid is given.
        String obfuscatedProfileId = order.getAccessToken() + order.getCallbackInfo();

        // The local order record is written before the purchase UI opens; consumePurchase deletes
        // it by product ID after a successful consume.
        saveOrderToDatabase(context);

        Ut.logCommonI("SsjjGoogle", "start launch billing...");
        // The cast relies on the Activity check in pay; callers other than pay would need to pass
        // an Activity too.
        launchBillingFlow((Activity) context, this.order.getProductId(), obfuscatedAccountId, obfuscatedProfileId, uuid);
    }

    /**
     * 补单逻辑
     */
    private void queryInventory() {
        // Replenish pass for checkOrder. It hands every unconsumed purchase to replenishPurchases,
        // then logs them all as one string of original JSON and signature joined by a bar, for
        // example j1, signature=s1|j2, signature=s2.
        Ut.logBaseI("SsjjGoogle", "query Inventory");

        queryUnconsumedPurchases(new IQueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                //补单逻辑处理
                replenishPurchases(purchases);

                //拼接当前记录
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i) != null) {
                        if (i == purchases.size() - 1) {
                            builder.append(purchases.get(i).getOriginalJson());
                            builder.append(", signature=").append(purchases.get(i).getSignature());
                        } else {
                            builder.append(purchases.get(i).getOriginalJson());
                            builder.append(", signature=").append(purchases.get(i).getSignature()).append("|");
                        }
                    }
                }

                //上报本地商品信息
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_check_order", "purchaseList size = " + purchases.size() + ", purchaseList: " + builder);
            }

            @Override
            public void onFailed(String code) {
                // A query error ends this pass with event_gf_bd_fail carrying the response code.
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query purchase failed")));
            }

            @Override
            public void onEmpty() {
                // An empty result is reported as event_gf_bd_cancel, meaning nothing needed
                // replenishing.
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_cancel", "");
            }
        });
    }

    /**
     * 查询补单（未完成订单）
     *
     * @param listener
     */
    private void queryUnconsumedPurchases(final IQueryPurchaseListener listener) {

        // Queries owned in-app purchases. Play does not return consumed ones, so the list holds
        // purchases still waiting to be consumed, in any state including PENDING.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //存在丢单
                    if (!list.isEmpty()) {
                        Ut.logBaseI("SsjjGoogle", "发现有上次提交失败的订单：" + list.size());
                        if (listener != null) listener.onSuccess(list);
                    }//未发现丢单
                    else {
                        Ut.logBaseI("SsjjGoogle", "未发现上次提交失败的订单");
                        if (listener != null) listener.onEmpty();
                    }
                }
                //查询出现错误
                else {
                    Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
                    if (listener != null) listener.onFailed(String.valueOf(billingResult.getResponseCode()));

                    // Errors are reported as 104003 joined with the response code, for example
                    // SERVICE_UNAVAILABLE (2) gives 10400302.
                    ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "queryInventory query purchase error：" + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Builds an in-app product query from the non-blank ids and hands the raw response to the
     * given listener; when the client is not ready, it returns without calling the listener, so
     * callers check readiness first, as querySkuDetails does.
     */
    private void queryProductDetails(final List<String> productIds, final ProductDetailsResponseListener productDetailsListener) {
        if (!billingClient.isReady()) return;

        List<QueryProductDetailsParams.Product> productList = new ArrayList();
        for (String productId : productIds) {
            // Blank ids are dropped rather than sent, so a list of valid and blank ids queries
            // only the valid ones.
            if (!Ut.isStringEmpty(productId)) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }
        // 查询商品详情
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener);
    }

    /**
     * Runs the same query as queryUnconsumedPurchases, filtered to the first purchase whose
     * product list contains varProductId. That purchase alone goes to onSuccess, and a non-empty
     * list with no match still ends in onEmpty.
     */
    private void queryPurchaseByProduct(final String varProductId, final IQueryPurchaseListener listener) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //存在丢单
                    if (!list.isEmpty()) {
                        for (Purchase data : list) {
                            for (String productId : data.getProducts()) {
                                Ut.logBaseI("SsjjGoogle", "存在productId为：" + productId + "的未消耗订单");
                                //有上次未完成的订单，且productId一致
                                if (varProductId.equals(productId)) {
                                    if (listener != null) {
                                        List<Purchase> dataList = new ArrayList<>();
                                        dataList.add(data);

                                        listener.onSuccess(dataList);
                                    }

                                    // The return skips the onEmpty call below, so a non-null
                                    // listener gets exactly one outcome per query.
                                    return;
                                }
                            }
                        }
                    } else {
                        Ut.logBaseI("SsjjGoogle", "不存在productId与当前充值id：" + varProductId + "一样的未消耗订单");
                    }

                    if (listener != null) listener.onEmpty();
                }
                //查询出现错误
                else {
                    Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
                    if (listener != null) listener.onFailed(String.valueOf(billingResult.getResponseCode()));

                    // Same error-code scheme as queryUnconsumedPurchases, with a different message
                    // so the two call sites can be told apart.
                    ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "checkProductAndLaunchBilling query purchase error：：" + billingResult.getResponseCode());
                }
            }
        });
    }

    /*
    查询SKU详情信息
     */
    private void querySkuDetails(final String varProductId, final IQuerySkuDetailsListener listener) {
        // Looks up one in-app product and picks the entry whose ID matches exactly. A client that
        // is not ready fails at once with -100 and a toast, without querying.
        if (!billingClient.isReady()) {
            Ut.showLogToast(context, "Google服务已经断开");

            if (listener != null) listener.onFailed("-100");

            return;
        }

        List<String> skuList = new ArrayList();
        skuList.add(varProductId);

        queryProductDetails(skuList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult productDetailsResult) {
                int response = billingResult.getResponseCode();
                if (response == BillingClient.BillingResponseCode.OK) {
                    List<ProductDetails> skuDetails = productDetailsResult.getProductDetailsList();
                    if (skuDetails != null) {
                        for (ProductDetails details : skuDetails) {
                            // An exact ID comparison guards against the response holding other
                            // products than the one requested.
                            if (details != null && varProductId.equals(details.getProductId())) {
                                listener.onSuccess(details);
                                return;
                            }
                        }

                        // An OK response that lacks the requested ID is reported as 104004 and
                        // fails with -101.
                        Ut.showLogToast(context, "查找不到productId：" + varProductId + "对应的商品，请检查productId是否正确！！！");
                        ReportManager.getInstance().reportError(104004, "productId not found：" + varProductId);
                        if (listener != null) listener.onFailed("-101");
                    } else {
                        // A null details list on OK fails with -102 and the same 104004 code.
                        if (listener != null) listener.onFailed("-102");
                        ReportManager.getInstance().reportError(104004, "ProductDetails list is null");
                    }
                } else {
                    Ut.logCommonE("SsjjGoogle", "query sku failed: code = " + response);
                    // FEATURE_NOT_SUPPORTED gets its own state and the fixed code 104005; other
                    // codes go through buildErrorCode, so ITEM_UNAVAILABLE (4) gives 10400404.
                    if (response == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        Ut.logCommonE("SsjjGoogle", "Google play store's version is too low!!!");

                        setState(PayState.STATE_NOT_SUPPORTED);
                        ReportManager.getInstance().reportError(104005, "query sku failed: code = " + response);
                    } else {
                        ReportManager.getInstance().reportError(buildErrorCode(104004, response), "query sku failed: code = " + response);
                    }

                    if (listener != null) listener.onFailed(String.valueOf(response));
                }
            }
        });
    }

    /**
     * 上报补单
     *
     * @param purchases
     */
    private void replenishPurchases(final List<Purchase> purchases) {
        // Replays unconsumed purchases, from checkOrder or from pay when the product already has
        // one. Only PURCHASED entries with a valid signature go on: those for which
        // isValidString(orderId) holds go through the order server, and the rest go through
        // exchangeCode. Other states only report failure, so a pending purchase stays for a later
        // pass.
        if (purchases == null || purchases.isEmpty()) {
            //发送补单取消事件
            ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_cancel", ReportManager.getKV("msg", "purchase list is empty"));

            return;
        }

        Ut.logBaseI("start replenishOrder");

        for (final Purchase purchase : purchases) {
            // Null entries in the list are skipped without any event.
            if (purchase == null) continue;

            //发送补单开始事件
            ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_start", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));

            //丢单只支持成功提交
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // 验证订单
                if (!SignatureVerifier.verifyPurchase(orderId, purchase.getOriginalJson(), purchase.getSignature())) {
                    Ut.logBaseI("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts());

                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getKV("msg", "Signature verification failed for purchase: " + purchase.getOriginalJson()));

                    ReportManager.getInstance().reportError(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());

                    // A failed signature skips only this purchase; the loop continues with the
                    // next one, and the skipped purchase stays unconsumed.
                    continue;
                }

                //订单属于普通订单
                if (isValidString(purchase.getOrderId())) {
                    // The normal-order state is announced before the local-record check, which
                    // then moves it to an exist or not-exist state.
                    setState(PayState.STATE_REPLENISH_NORMAL_ORDER);

                    //本地知识库是否存在将要上报的订单
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

                    // This timestamp builds the common params and is passed to sendReplenishOrder,
                    // which signs the payload with the same value.
                    RequestParams params = CommonParamsManager.getInstance().getCommonParams(timestamp);

                    //补单的URL等于支付URL
                    HttpRequest request = new HttpRequest.Builder()
                            .url(GooglePayManager.getInstance().getOrderUrl()).method(HttpRequest.HttpMethod.POST)
                            .setEncrypt(true)
                            .headers(
                                    params.getHeaders()
                            )
                            .params(
                                    params.getParams()
                            )
                            .build();

                    //存在订单
                    if (GooglePayParamsParser.parseParams(context, purchase, purchase.getProducts().get(0), request, GooglePayManager.getInstance().getUid(), GooglePayManager.getInstance().getServerId(), GooglePayManager.getInstance().getAccessToken()) == 0) {
                        // A zero from parseParams selects the local-record-exists state.
                        // The uid, server ID and token come from GooglePayManager, not this.order,
                        // because checkOrder never sets an order.
                        setState(PayState.STATE_REPLENISH_LOCAL_ORDER_EXIST);
                    }
                    //本地知识库不存在订单，对这次请求的订单进行处理
                    else {
                        setState(PayState.STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST);
                    }

                    request.getParams().putString("orderId", purchase.getOrderId());
                    // Only the first product ID of the purchase is sent; a one-time purchase lists
                    // a single product.
                    request.getParams().putString("productId", purchase.getProducts().get(0));
                    request.getParams().putString("originalData", purchase.getOriginalJson());
                    request.getParams().putString("signature", purchase.getSignature());

                    // The request is not sent yet; sendReplenishOrder first adds the price payload
                    // and its signature.
                    sendReplenishOrder(purchase, request, timestamp);
                } else {
                    //处理促销订单
                    setState(PayState.STATE_REPLENISH_PROMOTIONAL_ORDER);

                    // Purchases without a valid order ID take the exchangeCode path, and
                    // purchaseListener consumes them when obtainSuc receives the purchase.
                    exchangeCode(purchase,
                            purchase.getProducts().get(0),
                            purchase.getOriginalJson(),
                            purchase.getPurchaseToken(),
                            purchase.getSignature(),
                            purchaseListener);
                }

                Ut.logBaseI("SsjjGoogle", getCurrentTime() + "-->发现有上次提交失败的订单：" + purchase.getOrderId());
            } else {
                // Non-PURCHASED purchases, such as PENDING ones, are neither sent nor consumed and
                // are reported as event_gf_bd_dd_fail.
                Ut.logBaseI("SsjjGoogle", "replenishOrder state error：" + purchase.getPurchaseState() + "，order：" + purchase.getOriginalJson());

                //发送补单失败事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getKV("msg", "replenishOrder state error：" + purchase.getPurchaseState() + "，order：" + purchase.getOriginalJson()));
            }
        }
    }

    /**
     * 发送补单订单
     *
     * @param purchase
     * @param requestParams
     * @param time
     */
    private void sendReplenishOrder(final Purchase purchase, final HttpRequest requestParams, final String time) {
        // Completes a replenish request: it looks up product details for the purchase's first
        // product, adds the signed payload and package name, and posts it through sendOrder. On
        // success it sets STATE_REPLENISH_SUCCESSFUL and consumes the purchase; any failure leaves
        // the purchase unconsumed so that a later checkOrder can find it again.
        Ut.logBaseI("SsjjGoogle", "走下单接口");

        if (purchase == null) return;


        querySkuDetails(purchase.getProducts().get(0), new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails details) {
                JSONObject object = new JSONObject();
                try {
                    // The price goes in micros, so a price of 0.99 arrives as 990000, together
                    // with its currency code.
                    object.put("original_get_money", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                    object.put("original_currency_code", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                    // Add uuid to developerPayload if available
                    if (purchase.getAccountIdentifiers() != null) {
                        // The uuid is added only when the purchase's profile identifier is in UUID
                        // form, as set when pre-pay succeeded; the token-plus-callback fallback
                        // and an empty identifier are left out.
                        String uuid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                        if (Ut.isUuidFormat(uuid)) {
                            object.put("uuid", uuid);
                            Ut.logBaseI("SsjjGoogle", "add uuid to developerPayload in replenish: " + uuid);
                        }
                    }
                } catch (Exception e) {
                    // When offer details are missing, the first put throws and the payload stays
                    // {}, which is still signed and sent.
                    e.printStackTrace();
                }
                requestParams.getParams().putString("payload", object.toString());
                // payload_sig is the lowercase MD5 of the payload text, the client key and the
                // timestamp t, in that order, and t must be the timestamp the common params were
                // built with.
                requestParams.getParams()
                        .putString(
                                "payload_sig",
                                Ut.md5(object.toString() + GooglePayManager.getInstance().getClientKey() + time).toLowerCase()
                        );
                requestParams.getParams().putString("pkg", Ut.getPackageName(context));

                // The api_ events track the server call separately from the event_ stream reported
                // around the whole replenish.
                ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_start", "");

                //6.请求下单接口
                sendOrder(requestParams, purchase, new ISendOrderLogListener() {
                    @Override
                    public void onSendSuccess(Purchase purchase) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_succ", "");

                        //发送补单成功事件
                        ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_succ", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));

                        Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
                        try {
                            // The consume that follows also deletes the local order record; its
                            // outcome is not awaited.
                            setState(PayState.STATE_REPLENISH_SUCCESSFUL);

                            //进行一次性物品消耗
                            consumePurchase(purchase, new ResultCallback() {
                                @Override
                                public void onCallback(int code, String msg, ParamBag params) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendFail(String msg) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_fail", ReportManager.getKV("msg", msg));

                        //发送补单失败事件
                        ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getKV("msg", "send order failed: " + msg));

                        // A failed send leaves the purchase unconsumed for a later checkOrder
                        // pass.
                        setState(PayState.STATE_REPLENISH_UNSUCCESSFUL);

                        Ut.logBaseI("SsjjGoogle", "google wallet充值失败：msg = " + msg);
                    }
                });
            }

            // A failed product lookup stops the replenish before any server call, and the purchase
            // stays unconsumed.
            @Override
            public void onFailed(String code) {
                //发送补单失败事件
                ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));

                //发送补单失败事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
            }
        });
    }

    /**
     * 保存订单到本地知识库
     *
     * @param context
     */
    private void saveOrderToDatabase(Context context) {
        //本地知识库
        Ut.logBaseI("SsjjGoogle", "start save order into database....");

        //-------获取参数------
        String crypto_productId = order.getProductId();
        // Stores the current order locally before billing starts. A key from
        // CryptoUtil.randomKey(10) AES-encrypts the callback info and signs the record as the MD5
        // of the AES-encrypted join of server ID, uid, access token and callback info. The key
        // itself is not passed to the record, only the value buildKeyChecker derives from it.
        String crypto_serviceId = order.getServerId();
        String crypto_cpUid = order.getUid();
        String crypto_orderId = order.getRoleId();
        String crypto_level = order.getRoleLevel();
        String crypto_access_token = order.getAccessToken();
        String crypto_ext = order.getDid();
        String crypto_roleInfo = order.getCallbackInfo();

        // Second-based creation time stored with the record.
        String crypto_timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        //生成加密密钥
        String keyString = CryptoUtil.randomKey(10);

        //签名：md5(AES(serverId + uid + access_token + roleInfo))
        String crypto_orderId_signate = Ut.md5(
                Ut.encryptAES(crypto_serviceId + crypto_cpUid + crypto_access_token + crypto_roleInfo, keyString));

        //加密
        String crypto_roleInfo_aes = Ut.encryptAES(crypto_roleInfo, keyString);

        //=========密钥校验字段=========
        String keyChecker = CryptoUtil.buildKeyChecker(keyString);

        // Apart from the callback info, the fields go into the record as read from the order, not
        // encrypted.
        OrderRecord orderItem = new OrderRecord(crypto_productId, crypto_serviceId, crypto_cpUid, crypto_orderId, crypto_level, crypto_access_token, crypto_ext, crypto_roleInfo_aes, crypto_timestamp, keyChecker, crypto_orderId_signate);

        //保存本次记录
        OrderDatabase.getInstance(context).save(orderItem);
    }

    /**
     * 构建支付订单的请求参数
     *
     * @param details
     * @param purchase
     * @return
     */
    private HttpRequest buildPayRequest(final ProductDetails details, final Purchase purchase) {
        // Builds the order POST for a fresh purchase: common params for one timestamp, then
        // fillRequestParams for the purchase fields and local-record state, then the payload with
        // price, currency and optional uuid, signed with that same timestamp as in
        // sendReplenishOrder.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = CommonParamsManager.getInstance().getCommonParams(timestamp);

        HttpRequest request = new HttpRequest.Builder()
                .url(GooglePayManager.getInstance().getOrderUrl()).method(HttpRequest.HttpMethod.POST) // 设置请求方法
                .setEncrypt(true)
                .headers(
                        params.getHeaders()
                )
                .params(
                        params.getParams()
                )
                .build();

        // fillRequestParams runs before the payload is added, and it may call setState, so the
        // local-record state is announced before the request is sent.
        fillRequestParams(request, purchase);

        JSONObject object = new JSONObject();

        // A missing one-time offer throws inside the try and leaves the payload as {}; the request
        // is still built and signed.
        try {
            object.put("original_get_money", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
            object.put("original_currency_code", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

            // Add uuid to developerPayload if available
            if (purchase != null && purchase.getAccountIdentifiers() != null) {
                String uuid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                if (Ut.isUuidFormat(uuid)) {
                    object.put("uuid", uuid);
                    Ut.logBaseI("SsjjGoogle", "add uuid to developerPayload: " + uuid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.getParams().putString("payload", object.toString());
        request.getParams()
                .putString(
                        "payload_sig",
                        Ut.md5(object.toString() + GooglePayManager.getInstance().getClientKey() + timestamp).toLowerCase()
                );
        request.getParams().putString("pkg", Ut.getPackageName(context));

        return request;
    }

    /**
     * 查询商品信息并拉起Google支付界面
     *
     * @param activity
     * @param productId
     * @param obfuscatedAccountId
     * @param obfuscatedProfileId
     * @param uuid                预下单的uuid，为空时使用obfuscatedProfileId
     */
    private void launchBillingFlow(final Activity activity, String productId, String obfuscatedAccountId, String obfuscatedProfileId, final String uuid) {
        // Fetches product details for productId, then opens the purchase UI with the Base64
        // account identifier and a profile identifier of at most 64 characters. The purchase
        // result does not come back here but goes to UpdatePurchaseListener; the response code of
        // launchBillingFlow is only logged.
        if (!billingClient.isReady()) {
            ///上报充值失败事件
            ReportManager.getInstance().ydCzEventLog(activity, "event_gf_cz_fail", ReportManager.getKV("msg", "billing client is not ready"));

            // The dialog is dismissed on this early exit, because nothing later in the flow would
            // dismiss it.
            LoadingDialogHelper.dismiss(loadingDialog);

            return;
        }

        Ut.logCommonI("SsjjGoogle", "start query goods：" + productId);

        // varProductId holds the fallback profile identifier passed in, not productId.
        final String varAccountId = obfuscatedAccountId, varProductId = obfuscatedProfileId;

        querySkuDetails(productId, new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails details) {
                //关闭加载动画
                LoadingDialogHelper.dismiss(loadingDialog);

                Ut.logCommonI("SsjjGoogle", "onSkuDetailsResponse: " + details.getProductId());

                //obfuscatedProfileId不能超过64位
                //超过64位无法获取ObfuscatedProfileId，导致卸载重新购买会有丢单的风险
                Ut.logBaseI("SsjjGoogle", "obfuscatedAccountId: "
                        + Ut.encodeBase64ToString(varAccountId)
                        + ",obfuscatedAccountId length: "
                        + Ut.encodeBase64ToString(varAccountId).length());


                // The pre-pay uuid wins when present, and a 36-character UUID string fits the
                // 64-character limit; the token-plus-callback fallback can exceed it.
                String finalObfuscatedProfileId = varProductId;
                if (!Ut.isStringEmpty(uuid)) {
                    finalObfuscatedProfileId = uuid;
                    Ut.logBaseI("SsjjGoogle", "use pre pay uuid as obfuscatedProfileId: " + finalObfuscatedProfileId);
                } else {
                    Ut.logBaseI("SsjjGoogle", "use original obfuscatedProfileId: " + finalObfuscatedProfileId + ", length: " + varProductId.length());
                }

                if (finalObfuscatedProfileId.length() > 64) {
                    Ut.showLogToast(activity, "obfuscatedProfileId 长度为" + finalObfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险");
                    Ut.logBaseE("SsjjGoogle", "obfuscatedProfileId 长度为" + finalObfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险");
                    // Clearing the identifier still lets the purchase launch, but later payloads
                    // carry no uuid because an empty identifier fails the UUID check.
                    finalObfuscatedProfileId = "";
                }

                List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
                // The flow takes exactly one product, the details found by querySkuDetails.
                list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(list)
                        // Base64加密字符串
                        .setObfuscatedAccountId(Ut.encodeBase64ToString(varAccountId))
                        .setObfuscatedProfileId(finalObfuscatedProfileId)
                        .build();

                // Launch the billing flow
                BillingResult result = billingClient.launchBillingFlow(activity, flowParams);

                //按理来说此处应该是用户流程的开始
                ReportManager.getInstance().ydCzEventLog(activity, "event_gf_cz_launch", "");

                //dcs预充值
                ReportManager.getInstance().dcsCzEventLog(activity, "event_gf_cz_launch", CzDataInfo.copyInstance());

                // The launch events above are sent before this code is read, so they fire even
                // when launchBillingFlow returns an error such as ITEM_ALREADY_OWNED (7).
                int code = result.getResponseCode();
                Ut.logBaseI("SsjjGoogle", "launchBillingFlow: BillingResponse " + code);

                // The cast uses the shared context field, which pay and connectBilling set to the
                // same Activity.
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_launch", "launch BillingResponse: " + code + ", productId: " + details.getProductId() + ", obfuscatedAccountId: " + varAccountId + ", obfuscatedProfileId: " + finalObfuscatedProfileId);
            }

            @Override
            public void onFailed(String code) {
                ReportManager.getInstance().ydCzEventLog(activity, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));

                LoadingDialogHelper.dismiss(loadingDialog);

                // A failed product lookup ends the pay flow with STATE_ORDER_QUERY_PRODUCT_FAILED
                // and no purchase UI.
                setState(PayState.STATE_ORDER_QUERY_PRODUCT_FAILED);
            }
        });
    }

    /**
     * 查询本地是否存存在未消耗商品
     *
     * @param context
     */
    private void queryAndLaunchBilling(final Context context) {
        // Chooses between replenishing and buying. An unconsumed purchase of the same product is
        // replenished and no purchase UI opens; a query failure ends the flow; no match goes
        // through pre-pay to launchBilling.
        Ut.logCommonI("SsjjGoogle", "query product and launch billing ");

        // The readiness check matters because queryPurchaseByProduct calls the client without
        // checking it.
        if (billingClient == null || !billingClient.isReady()) {
            ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "billing service is not ready"));

            LoadingDialogHelper.dismiss(loadingDialog);

            return;
        }

        //1.查询是否则未完成充值
        queryPurchaseByProduct(order.getProductId(), new IQueryPurchaseListener() {
            //2.存在未完成充值
            @Override
            public void onSuccess(List<Purchase> purchases) {
                //3.1 发送补单事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_to_bd_start", ReportManager.getKV("msg", "start replenish order"));

                //关闭加载动画
                LoadingDialogHelper.dismiss(loadingDialog);

                // Any PENDING purchase selects STATE_REPLENISH_UN_CONSUME_PENDING_ORDER;
                // replenishPurchases then reports it as not completed and leaves it unconsumed.
                boolean isPending = false;
                //4.上报
                StringBuilder builder = new StringBuilder();
                // queryPurchaseByProduct passes a one-element list, so this loop sees only the
                // matching purchase.
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i) != null) {
                        //支持待完成的状态
                        if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            isPending = true;
                        }

                        if (i == purchases.size() - 1) {
                            builder.append(purchases.get(i).getOriginalJson());
                            builder.append(", signature=").append(purchases.get(i).getSignature());
                        } else {
                            builder.append(purchases.get(i).getOriginalJson());
                            builder.append(", signature=").append(purchases.get(i).getSignature()).append("|");
                        }
                    }
                }

                if (isPending) {
                    setState(PayState.STATE_REPLENISH_UN_CONSUME_PENDING_ORDER);
                } else {
                    setState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST);
                }

                //上报本地商品信息
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_check_order_before_launch", "purchaseList size = " + purchases.size() + ", purchaseList: " + builder);

                //3.2 发送补单事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_start", "");

                //5.开始进行补单
                replenishPurchases(purchases);
            }

            //6
            @Override
            public void onFailed(String code) {
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query purchase failed")));

                LoadingDialogHelper.dismiss(loadingDialog);

                // A failed purchase query ends the pay attempt with a state and a failure event,
                // before pre-pay.
                setState(PayState.STATE_ORDER_QUERY_PURCHASE_FAILED);
            }

            //7  不存在未完成充值
            @Override
            public void onEmpty() {
                //8.记录当前状态
                setState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST);

                //9.启动预下单操作
                String hash = UUID.randomUUID().toString();
                // A random UUID string identifies this attempt across the pre-pay request, the
                // billing flow's profile identifier and the order payload.
                sendPrePayRequest(context, hash, new IPrePayCallback() {
                    @Override
                    public void onSuccess() {
                        Ut.logCommonI("SsjjGoogle", "pre pay request success, use uuid: " + hash);

                        //10.1 预下单成功，拉起google支付操作
                        launchBilling(context, hash);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Ut.logCommonE("SsjjGoogle", "pre pay request failed but continue: " + msg);

                        //10.2 预下单失败，继续执行下一步
                        launchBilling(context, null);
                    }
                });
            }
        });
    }

    /**
     * 为google购买的产品进行消耗
     *
     * @param purchase
     * @param result
     */
    private void consumePurchase(final Purchase purchase, final ResultCallback result) {
        //发送扣款操作
        ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_start", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));

        // Consumes a PURCHASED purchase so that Play lets the product be bought again, then
        // deletes the local order record for its first product ID. When the client is not ready,
        // it reports failure and returns; other purchase states are skipped; in both cases result
        // is not called.
        if (!billingClient.isReady()) {
            ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_fail", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));

            return;
        }

        //消耗商品
        Ut.logBaseI("SsjjGoogle", "consume goods state: " + purchase.getPurchaseState());
        // Only PURCHASED can be consumed; a PENDING purchase passed here ends with the start event
        // alone.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    // The local record is deleted only after Play confirms the consume, so a
                    // failed consume keeps both the purchase and its record.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //通过官方确认消耗商品信息
                        ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_succ", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));

                        Ut.logBaseI("SsjjGoogle", "一次性商品消费成功");

                        //从本地知识库删除订单记录
                        OrderDatabase.getInstance(context).deleteByProductId(purchase.getProducts().get(0));

                        if (result != null) result.onCallback(0, "", null);
                    } else {
                        //通过官方确认消耗商品失败信息
                        ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_fail", ReportManager.getEventValue(ReportManager.getKV("code", billingResult.getResponseCode() + ""), ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson())));

                        Ut.logBaseI("SsjjGoogle", "一次性商品消费失败,code = " + billingResult.getResponseCode());

                        if (result != null) result.onCallback(1, "", null);

                        // Error code example: DEVELOPER_ERROR (5) gives 10401105.
                        ReportManager.getInstance().reportError(buildErrorCode(104011, billingResult.getResponseCode()), "consume product failed,code = " + billingResult.getResponseCode());
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * 发送支付订单
     *
     * @param purchase
     */
    private void sendPurchaseOrder(final Purchase purchase) {
        // Server step for a fresh purchase: product lookup, buildPayRequest, sendOrder, then
        // STATE_ORDER_SUCCESSFUL and consumption. A failed lookup or send leaves the purchase
        // unconsumed, so checkOrder or the next pay of this product picks it up.
        if (purchase == null) return;

        querySkuDetails(purchase.getProducts().get(0), new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails details) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_start", "");

                //5.构建http请求的request
                HttpRequest request = buildPayRequest(details, purchase);

                //6.服务器处理相关操作
                sendOrder(request, purchase, new ISendOrderLogListener() {
                    @Override
                    public void onSendSuccess(Purchase purchase) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_succ", "");

                        //发送充值成功事件
                        ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_succ", "");

                        Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
                        //7.消耗商品信息
                        if (purchase != null) {
                            try {
                                setState(PayState.STATE_ORDER_SUCCESSFUL);

                                // Passing null means nobody waits on the consume outcome;
                                // consumePurchase still reports its own events.
                                consumePurchase(purchase, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSendFail(String msg) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_fail", ReportManager.getKV("msg", msg));

                        //发送充值失败事件
                        ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "send order failed: " + msg));

                        // A send failure leaves the purchase unconsumed and reports
                        // STATE_ORDER_UNSUCCESSFUL to the caller.
                        setState(PayState.STATE_ORDER_UNSUCCESSFUL);

                        Ut.logBaseI("SsjjGoogle", "google wallet充值失败：msg = " + msg);
                    }
                });
            }

            // A failed lookup sends only events; no state is set on this branch.
            @Override
            public void onFailed(String code) {
                //发送充值失败事件
                ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));

                //发送充值失败事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
            }
        });
    }

    /**
     * Processes purchases delivered by UpdatePurchaseListener. Each PURCHASED entry is logged and
     * signature-checked, then routed by isValidString(orderId) to sendPurchaseOrder or
     * exchangeCode; PENDING and other states only report failure.
     */
    private void handlePurchases(List<Purchase> purchases) {

        for (Purchase purchase : purchases) {
            //处理当前订单
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (purchase.getAccountIdentifiers() != null) {
                    Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                    Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedProfileId: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                }
                Ut.logBaseI("SsjjGoogle", "Purchase OriginalJson: " + purchase.getOriginalJson());
                Ut.logBaseI("SsjjGoogle", "Purchase Signature: " + purchase.getSignature());
                Ut.logBaseI("SsjjGoogle", "Purchase sku: " + purchase.getProducts().get(0));
                Ut.logBaseI("SsjjGoogle", "Purchase DeveloperPayload: " + purchase.getDeveloperPayload());
                Ut.logBaseI("SsjjGoogle", "Purchase OrderId: " + purchase.getOrderId());
                Ut.logBaseI("SsjjGoogle", "Purchase PurshaseToken: " + purchase.getPurchaseToken());

                // orderId here is the field set in init, passed as the verification key, not the
                // purchase's order ID.
                boolean isSignatureValid = SignatureVerifier.verifyPurchase(orderId,
                        purchase.getOriginalJson(), purchase.getSignature());
                if (isSignatureValid) {
                    //普通订单
                    if (isValidString(purchase.getOrderId())) {
                        setState(PayState.STATE_ORDER_NORMAL_ORDER);
                        //处理交易
                        sendPurchaseOrder(purchase);
                    } else {
                        Ut.logBaseI("SsjjGoogle", "执行获取道具接口");

                        //处理促销订单
                        setState(PayState.STATE_ORDER_PROMOTIONAL_ORDER);
                        // Promotional purchases are consumed by purchaseListener once exchangeCode
                        // delivers the purchase to obtainSuc.
                        exchangeCode(purchase,
                                purchase.getProducts().get(0),
                                purchase.getOriginalJson(),
                                purchase.getPurchaseToken(),
                                purchase.getSignature(),
                                purchaseListener);

                    }
                } else {

                    Ut.logBaseE("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts().get(0));
                    //发送充值失败事件
                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature()));

                    ReportManager.getInstance().reportError(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
                    setState(PayState.STATE_ORDER_UNSUCCESSFUL);
                    // The return ends the method, so later purchases in the same list are not
                    // handled in this call; they stay unconsumed and can be found by checkOrder.
                    return;
                }
            } else {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are not consumed here; once Play completes them, they
                    // appear in later purchase queries.
                    Ut.logBaseE("SsjjGoogle", "it's pending order : " + purchase.getOriginalJson());

                    //发送充值失败事件
                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "it's pending order : " + purchase.getOriginalJson()));

                    // Pending purchases get code 104020; other states only log and send an event.
                    ReportManager.getInstance().reportError(104020, "it's pending order : " + purchase.getOriginalJson());
                } else {
                    //发送充值失败事件
                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "it's unknown order : " + purchase.getOriginalJson()));

                    Ut.logBaseE("SsjjGoogle", "it's unknown order : " + purchase.getOriginalJson());
                }
            }
        }
    }

    /**
     * Billing服务连接结果的回调
     */
    class BillingStartListener implements BillingClientStateListener {
        /**
         * Turns one setup result into an IConnectCallback call; connectBilling creates a new
         * instance each time it needs a connection.
         */
        IConnectCallback connectCallback;

        BillingStartListener(IConnectCallback connectCallback) {
            this.connectCallback = connectCallback;
        }

        @Override
        public void onBillingServiceDisconnected() {
            // A disconnect only logs and neither retries nor calls the callback; the next
            // connectBilling starts a new connection because the client is no longer ready.
            Ut.logBaseE("SsjjGoogle", "Billing Setup failed.");
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Ut.logCommonI("SsjjGoogle", "Billing Setup successful. Response code: " + billingResult.getResponseCode());
                if (connectCallback != null) connectCallback.onSuccess();
            } else {
                Ut.logBaseE("SsjjGoogle", "Google connect init Failed:" + billingResult.getResponseCode());
                if (connectCallback != null) connectCallback.onFailed();

                // Setup errors are reported with buildErrorCode(104003, code), so
                // BILLING_UNAVAILABLE (3) gives 10400303.
                ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "Google connect init Failed:" + billingResult.getResponseCode());
            }
        }
    }

    /**
     * 处理初次支付后的支付结果的回调（用户取消|首次充值|补单充值）
     */
    private class UpdatePurchaseListener implements PurchasesUpdatedListener {

        /**
         * Receives every purchase result of the client built in init. OK with a list reports the
         * purchases and hands them to handlePurchases; USER_CANCELED sets the cancel state; any
         * other code sets STATE_ORDER_CLIENT_UNSUCCESSFUL and reports 104003 joined with the code.
         */
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Client success is announced before the list is checked, so an empty OK list
                // produces STATE_ORDER_CLIENT_SUCCESSFUL followed only by a failure event.
                setState(PayState.STATE_ORDER_CLIENT_SUCCESSFUL);

                Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - purchase successful");

                if (purchases.isEmpty()) {
                    //发送充值失败事件
                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "purchase list is empty"));
                } //正常提交
                else {
                    //上报充值完成事件
                    StringBuilder builder = new StringBuilder();
                    // Builds one log string of original JSON and signature per purchase, separated
                    // by a bar, shared by the three reports below.
                    for (int i = 0; i < purchases.size(); i++) {
                        if (purchases.get(i) != null) {
                            if (i == purchases.size() - 1) {
                                builder.append(purchases.get(i).getOriginalJson());
                                builder.append(", signature=").append(purchases.get(i).getSignature());
                            } else {
                                builder.append(purchases.get(i).getOriginalJson());
                                builder.append(", signature=").append(purchases.get(i).getSignature()).append("|");
                            }
                        }
                    }

                    //完成充值行为的事件
                    ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_finish", ReportManager.getKV("msg", "purchaseList size = " + purchases.size() + ", purchaseList: " + builder));

                    //完成充值行为的事件
                    ReportManager.getInstance().dcsCzEventLog(context, "event_gf_cz_finish", CzDataInfo.copyInstance());

                    //完成充值动作，上报本次购买信息
                    FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_finish", "purchaseList size = " + purchases.size() + ", purchaseList: " + builder);

                    //5.开始处理本次订单
                    handlePurchases(purchases);
                }
            }
            //用户取消
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                //充值取消事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_cancel", "");

                // A cancel sets state and reports, but nothing is consumed or sent to the server.
                setState(PayState.STATE_ORDER_CLIENT_CANCEL);

                Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");

                lastCancelTime = System.currentTimeMillis() - 5 * 1000;

                // USER_CANCELED is 1, so the reported code is 10400301.
                ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "user cancel purchase");
            }
            //未知情况异常
            else {
                //发送充值失败事件
                ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", billingResult.getResponseCode() + ""), ReportManager.getKV("msg", "onPurchasesUpdated failed")));

                setState(PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL);

                Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());

                // For example ITEM_ALREADY_OWNED (7) is reported as 10400307.
                ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }

    }

    /*
    添加状态，调用外部callback回调
     */
    private void setState(PayState curState) {
        // Records the state and forwards its code under the key code to the callback that pay
        // stores. Result code 0 is passed for every state, failures included, so callers must read
        // the code value to tell outcomes apart.
        state = curState;
        Ut.logBaseI("SsjjGoogle", "Current Status = " + state.getCode());

        if (callback != null) {
            ParamBag params = new ParamBag();
            params.putString("code", state.getCode());

            callback.onCallback(0, "", params);
        }
    }

    /**
     * 向服务器的订单请求内添加订单参数，并记录本地订单状态
     *
     * @param request
     * @param purchase
     */
    private void fillRequestParams(HttpRequest request, Purchase purchase) {
        // Adds purchase fields to a fresh order request and reports through setState whether
        // parseParams returned 0, which selects STATE_ORDER_LOCAL_ORDER_EXIST. ip is sent as the
        // literal 0, and roleLevel is sent only when an order is held.
        request.getParams().putString("ip", "0");
        if (order != null) {
            request.getParams().putString("roleLevel", order.getRoleLevel());
        }
        if (purchase != null) {
            if (0 == GooglePayParamsParser.parseParams(context, purchase, purchase.getProducts().get(0), request, GooglePayManager.getInstance().getUid(), GooglePayManager.getInstance().getServerId(), GooglePayManager.getInstance().getAccessToken())) {
                setState(PayState.STATE_ORDER_LOCAL_ORDER_EXIST);
            } else {
                setState(PayState.STATE_ORDER_LOCAL_ORDER_NOT_EXIST);
            }
            // As in the replenish path, only the first product ID is sent, together with the raw
            // JSON and signature.
            request.getParams().putString("orderId", purchase.getOrderId());
            request.getParams().putString("productId", purchase.getProducts().get(0));
            request.getParams().putString("originalData", purchase.getOriginalJson());
            request.getParams().putString("signature", purchase.getSignature());
        }
    }

    /**
     * 向服务器发送订单
     *
     * @param request
     * @param purchase
     * @param listener
     */
    private void sendOrder(final HttpRequest request, final Purchase purchase, final ISendOrderLogListener listener) {
        // Posts an order request and maps the outcome onto the listener. A request without
        // client_id is rejected locally, with its headers logged, before any network call. Server
        // failures are reported as 104006 or 104007 depending on replenishFlag, and transport
        // errors as 204008 in both flows.
        if (request == null || request.getParams() == null || Ut.isStringEmpty(request.getParams().getParam("client_id"))) {
            Ut.logBaseE("SsjjGoogle", "send order client_id is empty");

            // The headers are logged only when the request and its params exist; otherwise the log
            // gets an empty string.
            String curHeaders = "";
            if (request != null && request.getParams() != null) {
                curHeaders = request.getHeaders().toString();
            }

            FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "check_order_request", "params illegal:" + curHeaders);

            if (listener != null) listener.onSendFail("send order client_id is empty");

            return;
        }

        // The Activity casts here and above use the shared context field.
        FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "check_order_request", "params legal");

        HttpHelper.getInstance().execute(
                request,
                //http的响应的callback
                new HttpCallback() {
                    @Override
                    public void onFailure(HttpError error) {
                        if (listener != null) listener.onSendFail(error.getMessage());

                        ReportManager.getInstance().reportError(204008, "send order exception:" + error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResponse2 response2) {
                        String resultJson = response2.getBody();
                        Ut.logBaseI("SsjjGoogle", "send Order result :" + resultJson);
                        ResultParser.parseStringResult(
                                resultJson,
                                new ResultParser.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // The listener receives the purchase captured for this
                                        // request, which the caller then consumes.
                                        if (listener != null) listener.onSendSuccess(purchase);
                                    }

                                    @Override
                                    public void onFailed(String msg, JSONObject jsonObject) {
                                        if (listener != null) listener.onSendFail(msg);

                                        // replenishFlag is shared: a replenish started from pay
                                        // still has 0, so its failures count as 104006.
                                        if ("0".equals(replenishFlag)) {
                                            ReportManager.getInstance().reportError(104006, "send order failed:" + msg);
                                        } else {
                                            ReportManager.getInstance().reportError(104007, "replenish order failed:" + msg);
                                        }
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        // A parse exception is handled like a server failure, with
                                        // the same flag-based code choice.
                                        if (listener != null) listener.onSendFail(e.getMessage());

                                        if ("0".equals(replenishFlag)) {
                                            ReportManager.getInstance().reportError(104006, "send order exception:" + e.getMessage());
                                        } else {
                                            ReportManager.getInstance().reportError(104007, "replenish order exception:" + e.getMessage());
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }
}
