/*
 * Checks whether a user is under a recharge-related restriction and shows a warning dialog when
 * needed. requestLoginLimit clears the stored limit and posts a signed request with the user id.
 * It parses the reply into a LimitInfo kept in the static currentLimit and then calls checkLimit,
 * which either reports normal or shows the dialog. Network, server and parse failures all report
 * onNormal, the same as no limit. The dialog buttons read currentLimit again to choose onLimit or
 * onWarm, and the primary button also opens a service URL or the customer-service screen.
 */
package com.welvaren.base.plugin.base.login.limit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.dialog.DialogContentUtil;
import com.welvaren.base.plugin.base.utils.dialog.BaseDialogHelper;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

/**
 * @describe 类描述： 用户使用限制帮助类
 */
public class UserLimitHelper {

    /**
     * 主按钮是客服中心或者是可以自助补款统一代号
     */
    protected static boolean showPrimaryButton = true;
    /**
     * 是否显示关闭按钮
     */
    protected static boolean showCloseButton = true;
    //登录限制

    /**
     * 用户限制
     */
    private static LimitInfo currentLimit = null;

    /**
     * Server status codes: "1" warns and "2" forbids.
     */
    public static enum LimitStatus{
        WARM("1") ,//警告
        FORBID("2") ;//封禁

        private String code;
        LimitStatus(String code){
            this.code = code;
        }
        /**
         * Any code other than "2", including empty or unknown ones, maps to WARM, so a missing
         * status still yields a warning rather than a ban.
         */
        public static LimitStatus fromCode(String code){
            if("1".equals(code)){
                return WARM;
            }else if("2".equals(code)){
                return FORBID;
            }
            return WARM;
        }
    }
    /**
     * 用户封禁Action ：
     */
    public static enum LimitAction{
        LOGIN,//登录
        PAY ;//支付
    }

    /**
     * Restriction record from the server; string fields fall back to empty strings when keys are
     * missing.
     */
    public static class LimitInfo {

        public String userId;
        public String punishedStart;
        public String punishedEnd;
        public LimitStatus status;
        /**
         * Stays false until parse fills the record; checkLimit treats an unparsed record as no
         * limit.
         */
        public boolean parsed = false;
        public String limitId = "";

        /**
         * Returns null for null JSON, which leaves currentLimit null so checkLimit reports normal;
         * otherwise it fills this object and returns it.
         */
        private LimitInfo parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            parsed = true;
            limitId = Ut.getJsonString(json, "id", "");
            userId = Ut.getJsonString(json, "user_id", "");
            punishedEnd = Ut.getJsonString(json, "punished_end", "");
            punishedStart = Ut.getJsonString(json, "punished_start", "");
            status = LimitStatus.fromCode(Ut.getJsonString(json,"status" ,""));
            return this;
        }
    }

    /**
     * onNormal comes straight from checkLimit or from a failed request; onLimit and onWarm come
     * only from dialog button clicks.
     */
    public interface LimitCallback {
        /**
         * 正常，此时没有限制：http请求失败或者服务器返回无用户限制时，此时不做限制。
         */
        void onNormal();
        /**
         * 用户被封停
         * @param limitInfo 限制信息
         * @param errMessage
         */
        void onLimit(LimitInfo limitInfo,String errMessage);

        /**
         * 用户被警告
         */
        void onWarm();
    }


    /**
     * Picks the login or pay wording by action, and any other action, including null, uses the
     * login wording. It fills %s with the start time, formatted one way for English and another
     * for other languages; the status is not read here. With info null the result is an empty
     * string. For limitId "42" the text ends with a new line and "id: 42".
     */
    private static String buildLimitMessage( LimitInfo info, LimitAction action) {
        String loginMessage = BaseLanguageUtils.getValue("您好！由於您的帳號儲值異常，系統於%s將您帳號暫時凍結處理，請您聯繫客服查詢情況並處理");
        String payMessage = BaseLanguageUtils.getValue("您好！由於您的帳號儲值異常，系統無法提交您的儲值申請，系統於%s將您帳號暫時凍結處理，請您聯繫客服處理");
        String message = "";
        if (info != null) {
            String timeStr ;
            if("en".equals(Language.getCurrentLanguage())){
                timeStr=Ut.getEnTimeString(info.punishedStart);
            }else{
                timeStr = Ut.getTimeString(info.punishedStart);
            }
            if (action == LimitAction.LOGIN) {
                message = String.format(loginMessage, timeStr);
            }else if (action == LimitAction.PAY) {
                message = String.format(payMessage, timeStr);
            }else{
                message = String.format(loginMessage, timeStr);
            }
            //增加 提示 id:limitId
            if(!Ut.isStringEmpty(info.limitId)){
                message = message +"\n" + "id: "+info.limitId;
            }
        }
        return message;
    }

    /**
     * True only when a record is stored and its status is FORBID; WARM or no record gives false.
     */
    private static boolean isForbidden(){
        return currentLimit != null && currentLimit.status == LimitStatus.FORBID ;
    }


    /**
     *  请求账号限制
     * @param context 用户上下文
     * @param userId 用户id
     * @param action 动作：登录、支付等。
     * @param callback  结果回调
     */
    public static void requestLoginLimit(final Context context, final String userId, final LimitAction action, final LimitCallback callback) {
        // An empty user id returns without calling the callback at all, so the caller gets no
        // result.
        if (Ut.isStringEmpty(userId)) {
            return;
        }
        //重置之前的对象
        resetLimit();
        // currentLimit was just cleared, so if this request fails, a stale record from an earlier
        // check cannot take effect.
        String url = ApiUrls.sLoginLimitUrl ;

        Ut.logBaseI("UserLimit","request login limit ,url:" + url + ",uid:" + userId);
        //请求携带的参数 user_id、timestamp、sign
        //参数加密  sign的值：  通过在SDK登录接口获得的 user_id ，md5( user_id + did+ client_id + timestamp +client_key)
        final HttpRequest request = buildLimitRequest(url,userId, AppInfo.getInstance().getDid(),
                AppInfo.getInstance().getClientId(), AppInfo.getInstance().getClientKey());
        // A transport failure is reported and then treated as no limit.
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError httpError) {
                Ut.logBaseE("UserLimit", "response failed");

                ReportManager.getInstance().reportError(203009, httpError.getCode(), httpError.getMessage(), request);
                if (callback != null) {
                    callback.onNormal();
                }
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                String resultBody = response.getBody();
                Ut.logBaseI("UserLimit","result success: " +resultBody);
                //验证Data字段
                ResultParser.parseDecodedObjectResult(resultBody, new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject originJson = (JSONObject) object;
                        LimitInfo info = new LimitInfo().parse(originJson);
                        // Stored statically so the dialog buttons and later checkLimit calls with
                        // another action can read it without another request.
                        currentLimit = info;
                        checkLimit(context, action, callback);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject originJson) {
                        // Any failure result from the server is treated as no limit.
                        if (callback != null) {
                            callback.onNormal();
                        }
                        Ut.logBaseI("UserLimit","response failed,msg:" + msg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("UserLimit", "parse json error  " + e.getMessage());
                        ReportManager.getInstance().reportError(203009, e.getMessage(), request);
                        if (callback != null) {
                            callback.onNormal();
                        }
                    }
                });
            }
        });
    }

    /**
     *  构造请求
     * @param url 请求的地址
     * @param userId  用户id
     * @param did 设备号
     * @param clientId 渠道号
     * @param clientKey  渠道key
     * @return 构造的请求
     */
    private static HttpRequest buildLimitRequest(String url,String userId,String did,String clientId,String clientKey){
        // Timestamp in whole seconds, e.g. 12345678 ms gives "12345"; the same string goes into
        // both the sign and the params, so they match.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        //签名
        String sign = Ut.md5(userId + did + clientId + timestamp + clientKey);

        //公共参数
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo(timestamp);

        // The sign is md5 over user id, did, client id, timestamp and client key joined with no
        // separators, e.g. "u1", "d", "c", "12345", "k" hashes "u1dc12345k"; the client key is not
        // added as a param here, only its effect on the hash.
        return new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url)
                .sign(true)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("user_id", userId)
                .addParam("timestamp",timestamp)
                .addParam("sign",sign)
                .build();

    }

    /**
     *  检查是否限制
     * @param context 上下文
     * @param action 动作：登录、支付等。
     * @param callback  结果回调
     */
    public static  void checkLimit(Context context ,LimitAction action , LimitCallback callback ){
        // Checks run in order: no context or no record, then an unparsed record, then WARM during
        // PAY; each ends in onNormal with no dialog. Everything else, WARM on login or FORBID on
        // any action, shows the dialog.
        if(context == null || currentLimit == null){
            if(callback != null) {
                callback.onNormal();
            }
            return;
        }
        if(!currentLimit.parsed){
            if(callback != null) {
                callback.onNormal();
            }
            return;
        }

        //Warm状态支付时，不弹出提示，正常处理。
        if(currentLimit.status == LimitStatus.WARM && LimitAction .PAY == action ){
            if(callback != null) {
                callback.onNormal();
            }
            return;
        }
        // The text depends only on the action, so WARM and FORBID on login show the same message.
        String msg = buildLimitMessage(currentLimit,action);
        showLimitDialog(context, msg, callback);
    }

    private static void showLimitDialog(final Context context, String message, final LimitCallback callback) {
        // The context must be an Activity, both for this cast and for the dialog.
        final Activity activityRef = (Activity) context;
        final Dialog dialog = DialogContentUtil.createDialog(activityRef);
        BaseDialogHelper.DialogBuilder builder = new BaseDialogHelper.DialogBuilder();
        builder.setTitle(BaseLanguageUtils.getValue("警告"));
        builder.setMessage(message);

        //添加联系客服的按钮
        if (showPrimaryButton) {
            // Checked once when the dialog is built, so the label and the click branch agree. With
            // a service URL the button opens it in a browser; otherwise it opens the
            // customer-service screen for the current server and role.
            boolean useServiceUrl = !Ut.isStringEmpty(InitConfigManager.getInstance().getServiceUrl());
            String buttonText = useServiceUrl ? BaseLanguageUtils.getValue("自助補款") : BaseLanguageUtils.getValue("聯繫客服");
            builder.setPositiveButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback and navigation; the close button below calls
                    // back first and dismisses last.
                    dialog.dismiss();
                    if(isForbidden()) {
                        if (callback != null) {
                            callback.onLimit(currentLimit,"帳號異常");
                        }
                    }else if (callback != null) {
                        callback.onWarm();
                    }
                    if (useServiceUrl) {
                        Ut.openBrowser(context, InitConfigManager.getInstance().getServiceUrl());
                    } else {
                        //联系客服
                        SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(),
                                AppInfo.getInstance().getRoleId(), "");
                    }
                }
            }).setPositiveButtonBackground(UiUtils.getGradientRadiusDrawable(ColorConfig.sDialogPositiveBtnColorDeep,
                    ColorConfig.sDialogPositiveBtnColorLight, DensityUtil.dp2px(activityRef, 16.0F)));
        }
        // With both button flags false, no button reaches the callback.
        if (showCloseButton) {
            builder.setCloseButton(BaseLanguageUtils.getValue("關閉"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ut.logBaseI("UserLimit", "click close limit dialog ");
                    if(isForbidden()) {
                        if (callback != null) {
                            callback.onLimit(currentLimit,"帳號異常");
                        }
                    }else if (callback != null) {
                        callback.onWarm();
                    }
                    dialog.dismiss();
                }
            });
        }

        DialogContentUtil.showViewInDialog(activityRef, dialog, builder.inflate(activityRef).build(), true);
        dialog.show();
    }


    /**
     * 重置用户限制
     */
    private static void resetLimit(){
        currentLimit = null;
    }

    /**
     * 加载平台的对接内容
     */
    public static void loadLimitPlugin(){
        //反射创建
        try {
            // The class is looked up by name at run time; if it is absent or has no public no-arg
            // constructor, the exception is caught and only logged. The new instance is not kept,
            // so any effect comes from its constructor.
            Class<?> clz = Class.forName("com.welvaren.plugin.base.login.limit.PlatUserLimit");
            Constructor constructor = clz.getConstructor();
            constructor.newInstance();
        } catch (Exception e) {
            // 异常不处理 日志提示后续需要对退款封禁功能进行特殊配置
            Ut.logBaseI("此平台不需对退款封禁功能进行特殊配置");
        }
    }
}
