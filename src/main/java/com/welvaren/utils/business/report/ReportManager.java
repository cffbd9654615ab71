/*
 * Singleton hub for three reporters, APM, Yd and DCS, that share one HttpClient2 and the user
 * fields held here. init creates the client and each reporter whose option flag is on, and every
 * flag defaults to on. Calls made before init or after release do nothing. The DCS and APM calls
 * also need reportClient to be set, while the Yd calls check only ydReporter. Static helpers build
 * "key:value|key:value" event strings.
 */
package com.welvaren.utils.business.report;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.utils.Ut;
import com.welvaren.utils.net.HttpClient2;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.business.report.apm.ApmReporter;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.business.report.dcs.DcsReporter;
import com.welvaren.utils.business.report.login.YdReporter;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.util.Map;

@KeepNotProguard
public class ReportManager {
    /**
     * Keys read from the options map passed to init.
     */
    public static final String CONFIG_IS_OPEN_APM = "isOpenApm";
    public static final String CONFIG_APM_REPORT_URL = "apmReportUrl";
    public static final String CONFIG_IS_OPEN_YD = "isOpenYd";
    public static final String CONFIG_IS_OPEN_DCS = "isOpenDcs";
    public static final String CONFIG_DCS_REPORT_URL = "dcsReportUrl";
    /**
     * Starts as "0" until setUid is called. ApmReporter sends it as the "uid" parameter.
     */
    private String uid = "0";
    private String vipLevel = "";
    private String userName = "";
    private HttpClient2 reportClient;
    private static volatile ReportManager instance;

    private ApmReporter apmReporter;
    private YdReporter ydReporter;
    private DcsReporter dcsReporter;

    private ReportManager() {
    }

    public static ReportManager getInstance(){
        if(instance == null){
            synchronized (ReportManager.class){
                if(instance == null){
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVipLevel(){
        return vipLevel;
    }

    public String getUserName(){
        return userName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid(){
        return uid;
    }

    /**
     * Calling init again keeps the existing client and reporters and only re-initialises them with
     * the new context and URLs. A flag set to false does not discard a reporter created by an
     * earlier call.
     */
    public void init(Context context, Map<String, Object> options) {
        if(reportClient == null){
            reportClient = HttpClient2.getInstance(context);
        }
        // Flags may be given as a Boolean or as a string. The string "false" turns a reporter off,
        // and a value of any other type keeps the default.
        boolean isOpenApm = getBooleanConfig(options, CONFIG_IS_OPEN_APM, true);
        String apmReportUrl = getStringConfig(options, CONFIG_APM_REPORT_URL, "");
        boolean isOpenYd = getBooleanConfig(options, CONFIG_IS_OPEN_YD, true);
        boolean isOpenDcs = getBooleanConfig(options, CONFIG_IS_OPEN_DCS, true);
        String dcsReportUrl = getStringConfig(options, CONFIG_DCS_REPORT_URL, "");
        if(isOpenApm) {
            if(apmReporter == null){
                apmReporter = new ApmReporter();
            }
            apmReporter.init(context, apmReportUrl);
        }
        if(isOpenYd) {
            if(ydReporter == null){
                ydReporter = new YdReporter();
            }
            ydReporter.setContext(context);
        }
        if(isOpenDcs) {
            if(dcsReporter == null){
                dcsReporter = new DcsReporter();
            }
            dcsReporter.init(context, dcsReportUrl);
        }
    }

    /**
     * Does nothing unless DCS was enabled at init.
     */
    public void startCz(){
        if(dcsReporter != null){
            dcsReporter.startSession();
        }
    }

    public void dcsCzEventLog(Context context, String eventId, CzDataInfo czDataInfo){
        // Events are dropped silently if init has not run or release has cleared the client.
        if(reportClient == null || dcsReporter == null){
            return;
        }
        dcsReporter.reportCzEvent(context, eventId, czDataInfo);
    }

    public void dcsEventLog(Context context, String eventId, String eventData){
        if(reportClient == null || dcsReporter == null){
            return;
        }
        dcsReporter.reportEvent(context, eventId, eventData);
    }

    public void ydLoginEventLog(Context context, String eventKey, String eventValue){
        if(ydReporter != null){
            ydReporter.trackLoginEvent(context, eventKey, eventValue);
        }
    }

    public void ydLoginApiEventLog(Context context, String eventKey, String eventValue){
        if(ydReporter != null){
            ydReporter.trackLoginEventOnly(context, eventKey, eventValue);
        }
    }

    public void ydCzEventLog(Context context, String eventKey, String eventValue){
        if(ydReporter != null){
            ydReporter.trackCzEvent(context, eventKey, eventValue);
        }
    }

    public void ydCzApiEventLog(Context context, String eventKey, String eventValue){
        if(ydReporter != null){
            ydReporter.trackCzEventOnly(context, eventKey, eventValue);
        }
    }


    public void onPause() {
        if(ydReporter != null) {
            ydReporter.onPause();
        }
    }
    public void onResume(){
        if(ydReporter != null) {
            ydReporter.onResume();
        }
    }

    /**
     * Only the client and the Yd reporter are given a release call. APM and DCS are just dropped.
     * After this, all reporting calls do nothing until init runs again.
     */
    public void release(){
        if(reportClient != null){
            reportClient.release();
            reportClient = null;
        }
        if(ydReporter != null){
            ydReporter.release();
            ydReporter = null;
        }
        apmReporter = null;
        dcsReporter = null;
    }

    public HttpClient2 getReportClient(){
        return reportClient;
    }

    /**
     * Both overloads below fill in httpCode -1, and a null request when none is given. ApmReporter
     * treats -1 as "leave out httpCode".
     */
    public void reportError(int businessCode, int httpCode, String msg, HttpRequest request){
        if(reportClient == null || apmReporter == null){
            return;
        }
        apmReporter.reportError(businessCode, httpCode, msg, request);
    }

    public void reportError(int businessCode, String msg) {
        reportError(businessCode, msg, null);
    }

    public void reportError(int businessCode, String msg, HttpRequest request) {
        reportError(businessCode, -1, msg, request);
    }

    /**
     * ("a", "1") gives "a:1" and ("a", null) gives "a:". An empty key gives "" whatever the value
     * is.
     */
    public static String getKV(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return key + ":" + (TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Joins the non-empty entries with "|". ("a:1", null, "b:2") gives "a:1|b:2", and null or no
     * arguments give "".
     */
    public static String getEventValue(String... keyValues) {
        String eventValue = "";
        try {
            if (keyValues != null && keyValues.length > 0) {
                StringBuilder builder = new StringBuilder();

                for (String keyValue : keyValues) {
                    if (!Ut.isStringEmpty(keyValue)) {
                        builder.append(keyValue).append("|");
                    }
                }
                eventValue = builder.toString();
                // Removes the separator left after the last appended entry.
                if (eventValue.endsWith("|")) {
                    eventValue = eventValue.substring(0, eventValue.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventValue;
    }

    /**
     * Any non-null value is turned into text, so an Integer 5 becomes "5". An absent key or a null
     * value returns the default.
     */
    private String getStringConfig(Map<String, Object> options, String key, String defaultValue) {
        if (options != null && options.containsKey(key)) {
            Object obj = options.get(key);
            if (obj != null) {
                return obj.toString();
            }
        }
        return defaultValue;
    }

    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case, so "yes" reads as false. A
     * null value or any other type returns the default.
     */
    private boolean getBooleanConfig(Map<String, Object> options, String key, boolean defaultValue) {
        if (options != null && options.containsKey(key)) {
            Object obj = options.get(key);
            if (obj instanceof Boolean) {
                return (Boolean) obj;
            } else if (obj instanceof String) {
                return Boolean.parseBoolean((String) obj);
            }
        }
        return defaultValue;
    }
}
