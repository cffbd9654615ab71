/*
 * Builds one APM error report as string parameters and POSTs it to the URL given at init. It
 * starts from CommonParamsManager's default parameters, then adds the uid from ReportManager, the
 * time, the code and the rid. After that come a JSON-shaped code_msg and the app and device
 * fields. The shared client from ReportManager sends it, and the callback only logs success or
 * failure. init must run first, since the context set there is used to read the package name and
 * network details.
 */
package com.welvaren.utils.business.report.apm;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.net.http.core.HttpCallback;
import com.welvaren.utils.http.core.model.HttpRequest.HttpMethod;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.apm.model.ApmAppInfo;
import com.welvaren.utils.business.report.apm.model.ApmDeviceInfo;
import com.welvaren.utils.http.core.model.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ApmReporter {
    private String reportUrl = "";
    private Context context;

    public void init(Context context, String reportUrl) {
        this.context = context;
        this.reportUrl = reportUrl;
    }

    public void reportError(final int code, int httpCode, String msg, HttpRequest request) {
        // Fields are added in order on top of the provider's parameters, and each putParam
        // overwrites any earlier key with the same name.
        RequestParams params = CommonParamsManager.getInstance().getDefaultCommonParams();
        params.putParam("uid", ReportManager.getInstance().getUid());
        // Milliseconds since the epoch, sent as decimal text.
        params.putParam("log_time", String.valueOf(System.currentTimeMillis()));
        params.putParam("code", String.valueOf(code));
        params.putParam("rid", CommonParamsManager.getInstance().getRid());
        String codeMsg;
        // An httpCode of -1 omits the httpCode field. rid "r1", httpCode 500, msg "m" gives
        // {"rid":"r1","httpCode":500,"msg":"m"}. String values are JSON-escaped by quote.
        if(httpCode == -1) {
            codeMsg = "{\"rid\":" + quote(CommonParamsManager.getInstance().getRid()) + ",\"msg\":" + quote(msg);
        } else {
            codeMsg = "{\"rid\":" + quote(CommonParamsManager.getInstance().getRid()) + ",\"httpCode\":" + httpCode + ",\"msg\":" + quote(msg);
        }
        if (request != null) {
            // The request's URL and the text form of its parameter map are added as two more
            // quoted strings before the object is closed.
            codeMsg += ",\"url\":" + quote(request.getUrl()) + ",\"param\":" + quote(request.getParams().toString()) + "}";
        } else {
            codeMsg += "}";
        }
        params.putParam("code_msg", codeMsg);
        // Added last, so these app and device fields replace any same-named keys set above.
        params.putAllParams(buildBaseParams(this.context));
        // If ReportManager has released its client, the report is built and then dropped without
        // being sent.
        if (ReportManager.getInstance().getReportClient() != null) {
            ReportManager.getInstance().getReportClient().request(reportUrl, HttpMethod.POST, params, new HttpCallback() {
                @Override
                public void onResponse(HttpResponse2 baseResponse) {
                    if (baseResponse.isSuccess()) {
                        Ut.logBaseI("ApmReporter", "report code " + code + " error success");
                    } else {
                        Ut.logBaseE("ApmReporter", "report code " + code + " error failed");
                    }
                }
            });
        }
    }


    /**
     * The value as a JSON string literal; like plain concatenation, null gives "null" and "/" is
     * left unescaped.
     */
    private static String quote(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("\\/", "/");
    }

    /**
     * Flattens the app and device info into the parameter names the report uses.
     */
    private Map<String, String> buildBaseParams(Context context) {
        Map<String, String> map = new HashMap<>();

        ApmAppInfo appInfo = buildAppInfo(context);
        ApmDeviceInfo deviceInfo = buildDeviceInfo(context);

        map.put("game_version", appInfo.gameVersion);
        map.put("pkg", appInfo.packageName);

        map.put("device", deviceInfo.device);
        map.put("device_name", deviceInfo.deviceName);
        map.put("os", deviceInfo.os);
        map.put("os_version", deviceInfo.osVersion);
        map.put("Mno", deviceInfo.mno);
        map.put("Nm", deviceInfo.nm);

        return map;
    }

    private ApmAppInfo buildAppInfo(Context context) {
        ApmAppInfo appInfo = new ApmAppInfo();

        appInfo.gameVersion = Ut.getVersionName(context);
        appInfo.packageName = context.getPackageName();

        return appInfo;
    }

    private ApmDeviceInfo buildDeviceInfo(Context context) {
        ApmDeviceInfo deviceInfo = new ApmDeviceInfo();

        // Both device and os are fixed to "android"; the model name and OS version come from Ut.
        deviceInfo.device = "android";
        deviceInfo.deviceName = Ut.getDeviceName();
        deviceInfo.os = "android";
        deviceInfo.osVersion = String.valueOf(Ut.getSystemVersion());
        deviceInfo.mno = Ut.getMno(context);
        deviceInfo.nm = Ut.getNM(context);

        return deviceInfo;
    }

}
