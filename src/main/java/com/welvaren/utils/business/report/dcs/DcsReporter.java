/*
 * Builds analytics events, optionally with recharge fields, and sends them by HTTP POST to a
 * configured endpoint. init stores the endpoint and marks the start time behind fn_session_time.
 * startSession begins a separate recharge session whose id and age are added to recharge events.
 * Each report starts from the default common parameters, adds fixed and user fields in
 * fillCommonParams, and adds non-empty recharge fields in fillPaymentParams. It then hands the
 * request to ReportManager's report client with ServerType.DCS. Responses are checked only to log
 * failures, and nothing is retried.
 */
package com.welvaren.utils.business.report.dcs;

import android.content.Context;
import android.os.Build;

import com.welvaren.utils.Ut;
import com.welvaren.utils.net.http.ServerType;
import com.welvaren.utils.net.http.core.HttpCallback;
import com.welvaren.utils.http.core.model.HttpRequest.HttpMethod;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.business.report.ReportConstants;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONObject;

/**
 * DCS数据上报
 * 用于上报DCS业务数据
 */
public class DcsReporter {

    /**
     * Set only by init; both report methods post to it.
     */
    private String endpoint = "";
    private Context context;
    private String sessionId = "";
    /**
     * Wall-clock time of init. It is zero until init runs, and getElapsedTime then reports "0".
     */
    private long startTime;
    /**
     * Start of the current recharge session in epoch milliseconds. Zero means no session has
     * started, and getSessionDuration then returns 0.
     */
    private long sessionBeginTime = 0;

    /**
     * 填充通用参数
     * @param context 上下文
     * @param params 请求参数
     * @param eventId 事件ID
     * @param eventName 事件名称
     * @param extendData 扩展数据
     */
    private void fillCommonParams(Context context, RequestParams params, String eventId, String eventName, String extendData) {
        // fn_session_id comes from CommonParamsManager's rid, not from sessionId. The recharge
        // session id is sent separately as session_id.
        params.putParam("fn_session_id", CommonParamsManager.getInstance().getRid());
        // Milliseconds elapsed since init, e.g. init at 10000 and a report at 13500 give "3500".
        params.putParam("fn_session_time", getElapsedTime());
        params.putParam("traffic_source", "game");
        params.putParam("platform", "sdk");
        params.putParam("event_id", eventId);
        params.putParam("event_name", eventName);
        params.putParam("user_id", ReportManager.getInstance().getUid());
        params.putParam("user_name", ReportManager.getInstance().getUserName());
        params.putParam("vip_level", ReportManager.getInstance().getVipLevel());
        params.putParam("locale", Ut.getLanguageAndCountry(context));
        // Guards the OS release string so that a null is never put as a parameter value.
        params.putParam("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        params.putParam("app_version", Ut.getAppVersion(context));
        // Added only when non-empty. For recharge events with a callback, appendCallbackInfo later
        // reads this value back and rewrites it as a JSON object with callback_info added.
        if (!Ut.isStringEmpty(extendData)) {
            params.putParam("extend_data", extendData);
        }
    }

    /**
     * 填充支付相关参数
     * @param params 请求参数
     * @param cz 充值数据信息
     */
    private void fillPaymentParams(RequestParams params, CzDataInfo cz) {
        // With no recharge data, the request carries only the common parameters.
        if (cz == null) {
            return;
        }

        // session_id is sent only after startSession has been called.
        String sessId = getSessionId();
        if (!Ut.isStringEmpty(sessId)) {
            params.putParam("session_id", sessId);
        }

        // Before startSession the duration is 0, which passes this check, so session_time is then
        // sent as "0". Only a negative result is left out.
        long sessionTime = getSessionDuration();
        if (sessionTime >= 0) {
            params.putParam("session_time", String.valueOf(sessionTime));
        }

        // Each recharge field is added only when non-empty, so a field left at its default is
        // absent rather than sent blank. payGuidance defaults to "0" and is therefore normally
        // present.
        if (!Ut.isStringEmpty(cz.getPayWayId())) {
            params.putParam("pw_id", cz.getPayWayId());
        }
        if (!Ut.isStringEmpty(cz.getPayType())) {
            params.putParam("p_type", cz.getPayType());
        }
        if (!Ut.isStringEmpty(cz.getPayGuidance())) {
            params.putParam("p_guidance", cz.getPayGuidance());
        }
        if (!Ut.isStringEmpty(cz.getChannelApproach())) {
            params.putParam("channel_approach", cz.getChannelApproach());
        }
        if (!Ut.isStringEmpty(cz.getStoreArea())) {
            params.putParam("store_area", cz.getStoreArea());
        }
        if (!Ut.isStringEmpty(cz.getRoleId())) {
            params.putParam("role_id", cz.getRoleId());
        }
        if (!Ut.isStringEmpty(cz.getServerId())) {
            params.putParam("server_id", cz.getServerId());
        }
        if (!Ut.isStringEmpty(cz.getProductType())) {
            params.putParam("product_type", cz.getProductType());
        }
        if (!Ut.isStringEmpty(cz.getProductId())) {
            params.putParam("product_id", cz.getProductId());
        }
        if (!Ut.isStringEmpty(cz.getProductName())) {
            params.putParam("product_name", cz.getProductName());
        }
        if (!Ut.isStringEmpty(cz.getGetMoney())) {
            params.putParam("get_money", cz.getGetMoney());
        }
        if (!Ut.isStringEmpty(cz.getBfDiscountGetMoney())) {
            params.putParam("bf_discount_get_money", cz.getBfDiscountGetMoney());
        }
        if (!Ut.isStringEmpty(cz.getCurrencyCode())) {
            params.putParam("currency_code", cz.getCurrencyCode());
        }
        if (!Ut.isStringEmpty(cz.getOriginalPaymentAmount())) {
            params.putParam("original_p_amount", cz.getOriginalPaymentAmount());
        }
        if (!Ut.isStringEmpty(cz.getOriginalPaymentCurrency())) {
            params.putParam("original_p_currency", cz.getOriginalPaymentCurrency());
        }

        // Runs after fillCommonParams has put extend_data, so the callback is merged into that
        // value rather than replacing it.
        if (!Ut.isStringEmpty(cz.getCallback())) {
            appendCallbackInfo(params, cz.getCallback());
        }
    }

    /**
     * 添加回调信息
     * @param params 请求参数
     * @param callback 回调信息
     */
    private void appendCallbackInfo(RequestParams params, String callback) {
        String extendDataKey = "extend_data";
        // Returns the extend_data that fillCommonParams put, if there is one.
        String currentExtendData = params.getParam(extendDataKey);

        JSONObject obj;
        if (Ut.isStringEmpty(currentExtendData)) {
            obj = new JSONObject();
        } else {
            // Keeps the existing keys, e.g. extend_data {"a":"1"} with callback "x" becomes
            // {"a":"1","callback_info":"x"}.
            obj = Ut.newJsonObject(currentExtendData);
        }

        // Falls back to a fresh object when the existing value yields no JSON object; only
        // callback_info is then sent.
        if (obj == null) {
            obj = new JSONObject();
        }

        Ut.putJsonString(obj, "callback_info", callback);
        // Overwrites extend_data with the merged JSON text.
        params.putParam(extendDataKey, obj.toString());
    }

    /**
     * 生成会话ID
     * @return 会话ID
     */
    private String generateSessionId() {
        // The id is the digits of the current epoch milliseconds followed by a 7-character random
        // suffix from Ut.getRandomString.
        return System.currentTimeMillis() + Ut.getRandomString(7);
    }

    /**
     * 获取经过时间
     * @return 经过时间
     */
    private String getElapsedTime() {
        try {
            // A startTime of 0 means init has not run. In that case "0" is returned instead of a
            // full epoch time.
            return startTime != 0 ? (System.currentTimeMillis() - startTime) + "" : "" + 0;
        } catch (Throwable th) {
            return "" + 0;
        }
    }

    /**
     * 开始会话
     * @return 会话ID
     */
    public String startSession() {
        // Starting a new session replaces the previous id and restarts the duration clock. There
        // is no end call, so the latest session stays current for all later recharge events.
        sessionId = generateSessionId();
        sessionBeginTime = System.currentTimeMillis();
        Ut.logBaseI("DcsReporter", "Start cz session: " + sessionId);
        return sessionId;
    }

    /**
     * 初始化
     * @param ctx 上下文
     * @param endpoint 端点
     */
    public void init(Context ctx, String endpoint) {
        this.context = ctx;
        this.endpoint = endpoint;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 上报充值事件
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param cz 充值数据信息
     */
    public void reportCzEvent(Context ctx, String eventName, CzDataInfo cz) {
        // The event id is looked up from the name through ReportConstants. No extend data is
        // passed, so only a callback can produce extend_data here.
        String eventId = ReportConstants.getEventId(eventName);
        reportCzEventDetailed(ctx, eventId, eventName, cz, "");
    }

    /**
     * 上报事件
     * @param ctx 上下文
     * @param eventId 事件ID
     * @param eventName 事件名称
     */
    public void reportEvent(Context ctx, String eventId, String eventName) {
        // Same as reportDcsEvent, with no extend data.
        reportDcsEvent(ctx, eventId, eventName, "");
    }

    /**
     * 详细上报充值事件
     * @param ctx 上下文
     * @param eventId 事件ID
     * @param eventName 事件名称
     * @param cz 充值数据信息
     * @param extendData 扩展数据
     */
    public void reportCzEventDetailed(Context ctx, String eventId, String eventName, CzDataInfo cz, String extendData) {
        Ut.logBaseI("DcsReporter", "Report DCS cz event: " + eventId + ", name: " + eventName);

        // Common fields must be filled before payment fields, because the callback merge reads the
        // extend_data that fillCommonParams put.
        RequestParams params = CommonParamsManager.getInstance().getDefaultCommonParams();
        fillCommonParams(ctx, params, eventId, eventName, extendData);
        fillPaymentParams(params, cz);

        // Without a report client, the event is logged as reported but no request is made.
        if (ReportManager.getInstance().getReportClient() != null) {
            ReportManager.getInstance().getReportClient().request(this.endpoint, HttpMethod.POST, params,
                     new HttpCallback() {
                         @Override
                         public void onResponse(HttpResponse2 response) {
                             // Only failures are logged; the response body is ignored and nothing
                             // is retried.
                             if (!response.isSuccess()) {
                                 Ut.logBaseE("DcsReporter", "DCS payment event " + eventId + " report failed");
                             }
                         }
                     }, ServerType.DCS);
        }
    }

    /**
     * 上报DCS事件
     * @param ctx 上下文
     * @param eventId 事件ID
     * @param eventName 事件名称
     * @param extendData 扩展数据
     */
    public void reportDcsEvent(Context ctx, String eventId, String eventName, String extendData) {
        Ut.logBaseI("DcsReporter", "Report DCS event: " + eventId + ", name: " + eventName);

        RequestParams params = CommonParamsManager.getInstance().getDefaultCommonParams();
        fillCommonParams(ctx, params, eventId, eventName, extendData);

        if (ReportManager.getInstance().getReportClient() != null) {
            ReportManager.getInstance().getReportClient().request(this.endpoint, HttpMethod.POST, params,
                     new HttpCallback() {
                         @Override
                         public void onResponse(HttpResponse2 response) {
                             if (!response.isSuccess()) {
                                 Ut.logBaseE("DcsReporter", "DCS event " + eventId + " report failed");
                             }
                         }
                     }, ServerType.DCS);
        }
    }

    /**
     * 获取会话ID
     * @return 会话ID
     */
    public String getSessionId() {
        // Empty until startSession runs.
        return sessionId;
    }

    /**
     * 获取会话时长
     * @return 会话时长
     */
    public long getSessionDuration() {
        // Example: a session begun at 20000 and checked at 26000 gives 6000.
        if (sessionBeginTime > 0) {
            return System.currentTimeMillis() - sessionBeginTime;
        }
        return 0;
    }
}
