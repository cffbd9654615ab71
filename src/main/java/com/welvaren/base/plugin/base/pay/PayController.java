/*
 * Routes an in-game purchase from the game's call to a payment channel and reports its progress.
 * pay first rejects a null context, a tap within a second of the last accepted one and null trade
 * info. It then records charge-start reporting data and fills missing role and server fields from
 * AppInfo, and for a logged-in user whose account check passes it calls realPay. realPay stores
 * the game's listener in a static field, starts an integrity check, and picks direct third-party
 * pay, a channel-choice dialog or officialPay from the server switches and the role level.
 * officialPay uses the first supported store SDK in a fixed order and otherwise Google Play, whose
 * result callback maps state codes to toasts and to notifyPayResult.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.event.EventNames;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.limit.UserLimitHelper;
import com.welvaren.base.plugin.base.pay.third.ThirdPayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.rustore.RuStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

/**
 * 本类是充值入口
 */
public class PayController extends BasePay {

    /**
     * Context stored by init and cleared by release; the account check in pay, onStart and
     * checkOrder read it rather than any context passed to them.
     */
    protected Context mContext;
    /**
     * Elapsed-realtime of the last accepted pay call, in milliseconds; 0 until the first call, and
     * only isFastDoubleClick updates it.
     */
    private long mLastClickTime = 0;
    /**
     * The game's listener of the pay that realPay routed; it hears the result once, whichever way
     * (Google, a store, a third-party channel) the pay went.
     */
    private static SsjjPurchaseCallBackListener sPurchaseListener;

    /**
     * Takes the stored listener and clears the static field before calling it, so each stored
     * listener hears at most one result: a second call, such as a late failure after a success,
     * finds null and returns. With no listener stored this does nothing.
     */
    public static void notifyPayResult(boolean success) {
        SsjjPurchaseCallBackListener listener = sPurchaseListener;
        sPurchaseListener = null;
        if (listener == null) return;
        if (success) listener.onPurchaseSuccess();
        else listener.onPurchaseFailure();
    }

    /**
     * True when state equals the code of one of eight failure states, among them client cancel,
     * unsuccessful orders, failed product or purchase queries, unsupported store and earlier
     * unconsumed or pending orders. Success and any other code give false, so the Google callback
     * leaves the listener stored for them.
     */
    private static boolean isPayFailure(String state) {
        for (PayState failure : new PayState[]{PayState.STATE_ORDER_CLIENT_CANCEL, PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL,
                PayState.STATE_ORDER_UNSUCCESSFUL, PayState.STATE_ORDER_QUERY_PRODUCT_FAILED, PayState.STATE_ORDER_QUERY_PURCHASE_FAILED,
                PayState.STATE_NOT_SUPPORTED, PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST, PayState.STATE_REPLENISH_UN_CONSUME_PENDING_ORDER}) {
            if (failure.getCode().equals(state)) return true;
        }
        return false;
    }

    /**
     * Only a null trade info is rejected; no field inside it is checked here.
     */
    private boolean checkPayParamLegal(WelvarenTradeInfo tradeInfo) {
        if (tradeInfo == null) return false;

        return true;
    }

    /**
     * Reads the "com.welvaren.level" manifest meta-data and drops an optional "level_" prefix, e.g.
     * "level_10" gives 10. A missing value, missing meta-data or non-numeric text all give 0.
     */
    private int getLocalOpenThirdPayLevelConfig(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String msg = ai.metaData.getString("com.welvaren.level");
            return Integer.parseInt(msg==null?"0":msg.replace("level_", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fills an empty roleId, roleLevel or serverId on the caller's object with the value AppInfo
     * holds, so the level gate and the store orders read them; fields already set are left as
     * given.
     */
    private void initDefaultPayValue(WelvarenTradeInfo tradeInfo) {
        if(Ut.isStringEmpty(tradeInfo.roleId)) tradeInfo.roleId = AppInfo.getInstance().getRoleId();
        if(Ut.isStringEmpty(tradeInfo.roleLevel)) tradeInfo.roleLevel = AppInfo.getInstance().getRoleLevel();
        if(Ut.isStringEmpty(tradeInfo.serverId)) tradeInfo.serverId = AppInfo.getInstance().getServerId();
    }

    /**
     * 是否可以显示第三方，判断等级
     * */
    private boolean isCanShowThirdByLevel(WelvarenTradeInfo tradeInfo, int thirdPayLevel) {

        // A negative configured level turns the level gate off.
        if(thirdPayLevel < 0) return true;

        // The role level is parsed as a decimal integer: with a configured level of 10, "12"
        // passes and "8" fails, and a non-numeric or null role level throws and counts as not
        // meeting the level.
        try {
            int currentLevel = Integer.parseInt(tradeInfo.roleLevel);
            return currentLevel >= thirdPayLevel;
        } catch (Exception e) {
            // 解析出错
            return false;
        }
    }

    private boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - mLastClickTime;
        // A call less than 1000 ms after the last accepted one is rejected without moving
        // mLastClickTime, so the window counts from the accepted call: accepted at 5000, a call at
        // 5600 is rejected and one at 6100 passes.
        if (0 < timeD && timeD < 1000) return true;
        mLastClickTime = time;
        return false;
    }

    /**
     * Each store helper below builds the same PayInfo and hands it to that store's SDK entry; none
     * of them reads a result back here.
     */
    private void huaWeiPay(Context context, WelvarenTradeInfo tradeInfo) {
        PayInfo product = createThirdSdkProduct(tradeInfo);
        HuaWeiEntry.getInstance().pay(context, product);
    }

    private void oneStorePay(Context context, WelvarenTradeInfo tradeInfo) {
        PayInfo product = createThirdSdkProduct(tradeInfo);
        OneStoreEntry.getInstance().pay(context, product);
    }

    private void samsungPay(Context context, WelvarenTradeInfo tradeInfo) {
        PayInfo product = createThirdSdkProduct(tradeInfo);
        SamsungEntry.getInstance().pay(context, product);
    }

    private void amazonPay(Context context, WelvarenTradeInfo tradeInfo) {
        PayInfo product = createThirdSdkProduct(tradeInfo);
        AmazonEntry.getInstance().pay(context, product);
    }

    private void catappultPay(Context context, WelvarenTradeInfo tradeInfo) {
        PayInfo product = createThirdSdkProduct(tradeInfo);
        CatappultEntry.getInstance().pay(context, product);
    }

    private void ruStorePay(Context context, WelvarenTradeInfo tradeInfo) {
        PayInfo product = createThirdSdkProduct(tradeInfo);
        RuStoreEntry.getInstance().pay(context, product);
    }

    /**
     * 获取integrityToken并提交服务端校验
     */
    private void doFirebaseAppCheck(final Context context) {
        // Any throwable raised while starting the token request is only logged, so realPay, which
        // calls this first, carries on to channel selection; the outcome of the check never feeds
        // back into the payment path.
        try {
            GoogleEntry.getInstance().getIntegrityToken(context, new ResultCallback() {
                @Override
                public void onCallback(int i, String s, ParamBag bag) {

                    // Starts empty so the request is still sent, with an empty token, when
                    // fetching the token fails with a nonzero code.
                    String integrityToken = "";

                    if (i == 0) {
                        // 获取成功
                        Ut.logBaseI("获取integrityToken成功");
                        integrityToken = bag.getString("google_integrity_token");
                    } else {
                        // 获取失败
                        Ut.logBaseE("获取integrityToken失败");
                    }

                    RequestParams request = AppInfo.getInstance().getCommonHttpRequestInfo("");

                    // Common headers and params come from AppInfo; the request is encrypted and
                    // posted to the app-check URL with the token and one empty field added.
                    HttpRequest appCheckR = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST).url(ApiUrls.sAppCheckUrl)
                            .setEncrypt(true).headers(request.getHeaders()).params(request.getParams())
                            .addParam("wjtcaohsiek", integrityToken)
                            .addParam("nctoaekatp", "")
                            .build();

                    HttpHelper.getInstance().execute(appCheckR, new HttpCallback() {
                        @Override
                        public void onFailure(HttpError error) {
                            Ut.logBaseE("app check error:" + error.getMessage());
                        }

                        @Override
                        public void onSuccess(HttpResponse2 response) {
                            Ut.logBaseI("app check result:" + response.getBody());

                            // The parsed result is only logged; nothing is retried or blocked on
                            // any outcome.
                            ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback() {
                                @Override
                                public void onSuccess(Object resultObj) {
                                    onString((String) resultObj);
                                }

                                public void onString(String result) {
                                    // Only the strings "1" or "true" count as a passed check.
                                    if ("1".equals(result) || "true".equals(result))
                                        Ut.logBaseI("app check success");
                                    else
                                        Ut.logBaseE("app check failed");
                                }

                                @Override
                                public void onFailed(String code, JSONObject reason) {
                                    Ut.logBaseE("app check failed:" + code);
                                }

                                @Override
                                public void onException(Exception e) {
                                    Ut.logBaseE("app check exception:" + e.getMessage());
                                }
                            });
                        }
                    });

                }
            });
        } catch (Throwable e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * Builds the store order from the trade info, after pay has filled its role and server
     * defaults, plus the logged-in user's id and token from SdkManager and the device id from
     * AppInfo.
     */
    private PayInfo createThirdSdkProduct(WelvarenTradeInfo tradeInfo) {

        return new PayInfo(tradeInfo.sku,
                tradeInfo.serverId,
                SdkManager.getInstance().getUserInfo().suid,
                tradeInfo.roleId,
                tradeInfo.roleLevel,
                SdkManager.getInstance().getUserInfo().access_token,
                AppInfo.getInstance().getDid(),
                tradeInfo.callbackInfo);
    }

    @Override
    public void init(Context context) {
        // Must run before pay: the account check, onStart and checkOrder use this context, and
        // ThirdPayManager is set up from it.
        mContext = context;
        ThirdPayManager.init(mContext);
    }

    @Override
    public void pay(final Context context, final WelvarenTradeInfo tradeInfo, final SsjjPurchaseCallBackListener listener) {

        // Each early return in these three checks happens before any reporting, so a rejected tap
        // leaves no cz_start event.
        if (null == context) {
            Ut.logBaseE("context is null");
            return;
        }

        if (isFastDoubleClick()) {
            Ut.logBaseE("点击太快");
            return;
        }

        if(!checkPayParamLegal(tradeInfo)) {
            Ut.logBaseE("传入参数不合法");
            return;
        }

        // 开始上报
        CzDataInfo.reset();
        // reset clears the shared report record first so no field from an earlier purchase carries
        // into this one; role and server fall back to AppInfo here because the trade info defaults
        // are filled only later.
        CzDataInfo.getInstance()
                .setChannelApproach(CzDataInfo.ChannelApproach.EMPTY)
                .setProductId(tradeInfo.sku)
                .setProductName(tradeInfo.productName)
                .setProductType(tradeInfo.productType)
                .setCallback(tradeInfo.callbackInfo)
                .setRoleId(Ut.isStringEmpty(tradeInfo.roleId)?AppInfo.getInstance().getRoleId():tradeInfo.roleId)
                .setServerId(Ut.isStringEmpty(tradeInfo.serverId)?AppInfo.getInstance().getServerId():tradeInfo.serverId)
                .setStoreArea(AppInfo.getInstance().getCountryCode())
                .setGetMoney(tradeInfo.money)
                .setCurrencyCode(PayDataManager.getInstance().getDefaultCurrencyCode())
                .setPayGuidance(PayDataManager.getInstance().isCouponEnabled()?"1":"0");
        // 开始计时
        ReportManager.getInstance().startCz();
        // cz_start is reported to both channels before the examine-mode and login checks, so a pay
        // stopped by them still logs a start followed by cz_cancel.
        ReportManager.getInstance().ydCzEventLog(context, "cz_start", "");
        ReportManager.getInstance().dcsCzEventLog(context, "cz_start", CzDataInfo.copyInstance());

        // 上报checkout事件
        SdkManager.getInstance().logEvent(context, EventNames.sCheckoutEvent);

        // Changes the caller's trade info in place; realPay, officialPay and the store helpers
        // read the filled values.
        initDefaultPayValue(tradeInfo);

        // Examine mode stops every pay here, after start reporting; isShowThirdPay also reads this
        // flag.
        if(WelvarenLocalConfig.sIsOpenExamineMode) {
            // 不可充值，立即返回
            ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "examine mode"));
            Ut.logBaseI("开启审核模式，禁止充值");
            return;
        }

        // 先去验证是否被封禁
        if(SdkManager.getInstance().isLogin()) {

            // Both onNormal and onWarm go on to realPay; only onLimit stops, reporting cz_cancel
            // and logging the user id when info is present.
            UserLimitHelper.checkLimit(mContext, UserLimitHelper.LimitAction.PAY, new UserLimitHelper.LimitCallback() {
                @Override
                public void onNormal() {
                    realPay(context, tradeInfo, listener);
                }

                @Override
                public void onLimit(UserLimitHelper.LimitInfo info, String msg) {
                    ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "user limit"));
                    if(info != null)
                        Ut.logBaseE("账号已经被封禁，禁止充值，uid:"+info.userId);
                }

                @Override
                public void onWarm() {

                    Ut.logBaseI("退款充值警告，允许充值");

                    realPay(context, tradeInfo, listener);

                }

            });
        } else {
            // A user who is not logged in gets a cz_cancel report, and the game a failure.
            ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "user is not login"));
            if (listener != null) listener.onPurchaseFailure();
        }

    }

    @Override
    public void officialPay(final Context context, WelvarenTradeInfo tradeInfo) {

        // 开始上报
        ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_start", "");
        ReportManager.getInstance().dcsCzEventLog(context, "event_gf_cz_start", CzDataInfo.copyInstance());

        // Stores are tried in a fixed order, Huawei, OneStore, Samsung, Amazon, Catappult,
        // RuStore, and the first whose SDK supports pay takes the order and ends the method;
        // Google Play is used only when none does.
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.HUAWEI)) {
            Ut.logBaseI("进行华为支付");
            huaWeiPay(context, tradeInfo);
            return;
        }

        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.ONESTORE)) {
            Ut.logBaseI("进行onestore支付");
            oneStorePay(context, tradeInfo);
            return;
        }

        // 三星支付
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.SAMSUNG)) {
            Ut.logBaseI("进行三星支付");
            samsungPay(context, tradeInfo);
            return;
        }

        // 亚马逊支付
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.AMAZON)) {
            Ut.logBaseI("进行亚马逊支付");
            amazonPay(context, tradeInfo);
            return;
        }

        // Catappult支付
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.CATAPPULT)) {
            Ut.logBaseI("进行Catappult支付");
            catappultPay(context, tradeInfo);
            return;
        }

        // RuStore支付
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.RUSTORE)) {
            Ut.logBaseI("进行RuStore支付");
            ruStorePay(context, tradeInfo);
            return;
        }

        // The Google entry's request params, user id, server id and token are refreshed before
        // each Google pay; the server id falls back to AppInfo when the trade info has none.
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().suid);
        GoogleEntry.getInstance().setServerId(Ut.isStringEmpty(tradeInfo.serverId) ? AppInfo.getInstance().getServerId() : tradeInfo.serverId);
        GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().access_token);

        // 默认google支付
        OrderRecord googleProduct = new OrderRecord(
                tradeInfo.sku,
                tradeInfo.serverId,
                SdkManager.getInstance().getUserInfo().suid,
                tradeInfo.roleId,
                tradeInfo.roleLevel,
                SdkManager.getInstance().getUserInfo().access_token,
                AppInfo.getInstance().getDid(),
                tradeInfo.callbackInfo);

        // The callback acts only on code 0 with a non-null bag; the outcome is then read from the
        // bag's "code" entry.
        GoogleEntry.getInstance().pay(context, googleProduct, new ResultCallback() {
            @Override
            public void onCallback(int i, String s, ParamBag bag) {
                // 支付返回结果检测
                if (i == 0 && bag != null) {
                    // Toasts are picked by code, with text looked up through BaseLanguageUtils and
                    // shown after a delay of 400; client-unsuccessful and query-purchase-failed
                    // have no toast branch but still count as failures below.
                    String result = bag.getString("code");
                    if (PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST.getCode().equals(result)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"), 400);
                    } else if (PayState.STATE_NOT_SUPPORTED.getCode().equals(result)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("谷歌商店版本過低，請更新至最新版本"), 400);
                    } else if (PayState.STATE_REPLENISH_UN_CONSUME_PENDING_ORDER.getCode().equals(result)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("如已完成支付但未到賬，請嘗試清除穀歌商店緩存後重試。"), 400);
                    } else if (PayState.STATE_ORDER_CLIENT_CANCEL.getCode().equals(result)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("支付取消"), 400);
                    } else if (
                            PayState.STATE_ORDER_UNSUCCESSFUL.getCode().equals(result)
                            || PayState.STATE_ORDER_QUERY_PRODUCT_FAILED.getCode().equals(result)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("支付失敗，請檢查網路或稍後重試，仍有問題請聯繫客服。"), 400);
                    }
                    // Runs apart from the toast chain: success notifies the stored listener with
                    // true, any isPayFailure code with false, and any other code leaves it stored
                    // for a later result.
                    if (PayState.STATE_ORDER_SUCCESSFUL.getCode().equals(result)) {
                        notifyPayResult(true);
                    } else if (isPayFailure(result)) {
                        notifyPayResult(false);
                    }
                }
            }
        });

    }

    @Override
    public void realPay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener) {
        // The listener is handed no further than here: Google, the stores and third-party pay
        // answer it through notifyPayResult.
        sPurchaseListener = listener;
        // A listener still stored from an earlier pay is replaced above; the integrity check
        // started here does not affect the routing below.
        doFirebaseAppCheck(context);

        // The level is read and checked up front, but only the non-direct branch uses it; direct
        // third-party pay ignores the role level.
        int thirdPayLevel = ThirdPayManager.getThirdPayLevel();    // 第三方开启等级
        boolean show = isCanShowThirdByLevel(tradeInfo, thirdPayLevel);  // 是否满足第三方充值开启等级

        // Decision order is third-party switch, then direct mode, then role level, then the
        // official switch. With third pay on, direct off, level 10 and role level "8", official
        // pay on leads to officialPay and official pay off leads to cz_cancel.
        if(isShowThirdPay()) {

            // Restores the pay selection before any third-party route or dialog uses it.
            PayDataManager.getInstance().restoreSelection(context);

            if(ThirdPayManager.isDirectThirdPay()) {

                Ut.logBaseI("直接开启第三方充值");

                // 仅开启第三方充值,直接进行支付
                CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.DIRECT_STREAM);
                // The channel approach is set on the shared record before startThirdPay and
                // event_t_cz_start is reported after it, so the reported record carries
                // DIRECT_STREAM.
                ThirdPayManager.startThirdPay(context, tradeInfo);

                // 开始上报
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.copyInstance());

            } else {

                if(show) {

                    // With both channels allowed, the user picks one in the dialog.
                    if(isShowOfficialPay()) {

                        Ut.logBaseI("开启官方+第三方充值");

                        // 开启官方+第三方充值
                        showSelectPayWayDialog(context, tradeInfo);

                    } else {

                        Ut.logBaseI("不开启官方充值，仅开启第三方充值");

                        // 不开启官方充值，仅开启第三方充值
                        CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.DIRECT_STREAM);
                        ThirdPayManager.startThirdPay(context, tradeInfo);
                        // 开始上报
                        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
                        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.copyInstance());

                    }

                } else {

                    Ut.logBaseI("不开启第三方充值，当前等级:"+tradeInfo.roleLevel+"，小于后台配置等级："+thirdPayLevel);

                    if(isShowOfficialPay()) {
                        Ut.logBaseI("仅开启官方充值");
                        // officialPay is wrapped so an exception from a store SDK or the Google
                        // entry is logged instead of reaching the game.
                        try {
                            officialPay(context, tradeInfo);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    } else {
                        // 不开启充值
                        ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "just show third cz but level is not satisfied"));
                        Ut.logBaseI("不开启充值功能");
                    }
                }
            }

        } else {
            // Reached when isShowThirdPay is false, including examine or pure mode; only the
            // official switch then decides between officialPay and a cz_cancel report.
            Ut.logBaseI("不开启第三方充值,后台控制："+isShowThirdPay());

            // 仅开启官方支付
            if(isShowOfficialPay()) {
                Ut.logBaseI("仅开启官方充值");
                try {
                    officialPay(context, tradeInfo);
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            } else {
                // 不开启充值
                ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "close payment"));
                Ut.logBaseI("不开启充值功能");
            }

        }
    }

    @Override
    public void release() {
        // Releases the Google purchase client and ThirdPayManager and drops the stored context;
        // init must run again before onStart or checkOrder use mContext.
        GoogleEntry.getInstance().purchaseRelease();
        ThirdPayManager.release();
        mContext = null;
    }

    @Override
    public void setEnterGame(boolean isEnterGame) {
        GoogleEntry.getInstance().setEnterGame(isEnterGame);
    }

    @Override
    public boolean isShowOfficialPay() {
        // Official pay depends only on ThirdPayManager's switch, with no local mode override.
        return ThirdPayManager.isOfficialPayEnabled();
    }

    @Override
    public boolean isShowThirdPay() {

        // Examine or pure mode turns third-party pay off whatever the server switch says.
        if(WelvarenLocalConfig.sIsOpenExamineMode || WelvarenLocalConfig.sIsUsePureMode)
            return false;

        return ThirdPayManager.isThirdPayEnabled();
    }

    @Override
    public void getThirdPayServerConfig(Context context) {
        ThirdPayManager.requestServerConfig(context);
    }

    @Override
    protected void showSelectPayWayDialog(Context context, WelvarenTradeInfo tradeInfo) {
        ThirdPayManager.showSelectPayWayDialog(context, tradeInfo);
    }

    @Override
    public void onStart() {
        // Uses the Google entry's params as last set by officialPay or checkOrder; nothing is
        // refreshed here.
        GoogleEntry.getInstance().checkOrder(mContext);
    }

    @Override
    public void checkOrder(Context context) {
        // Refreshes the Google entry's params, taking the server id from AppInfo, before checking
        // orders; the check runs with mContext, not the context argument.
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().suid);
        GoogleEntry.getInstance().setServerId(AppInfo.getInstance().getServerId());
        GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().access_token);
        GoogleEntry.getInstance().checkOrder(mContext);
    }
}
