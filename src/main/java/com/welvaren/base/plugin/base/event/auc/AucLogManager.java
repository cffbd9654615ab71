/*
 * Builds AUC event logs and posts them to the DCS site URL held in SiteConfig. reportEvent is the
 * entry point: it checks the switch, captures the current SDK user and builds a flat map of
 * device, app and role fields. mergeEventData then reshapes that map into a data object with
 * common and per-event sections, and postLog sends it with an MD5 flag. The role name, role level,
 * user and switch are static fields shared by every call, so the values they hold at call time are
 * the ones sent.
 */
package com.welvaren.base.plugin.base.event.auc;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AucLogManager {
    private static String TAG = "AucLogManager";

    /**
     * Event names a caller can pass to reportEvent; the string becomes the key of the event list
     * inside the posted data.
     */
    public static String openGameEvent = "open_game";
    public static String selectServerEvent = "select_server";
    public static String createRoleEvent = "create_role";
    public static String roleLevelChangeEvent = "role_level_change";

    /**
     * Copied into every report as roleName and roleLevel; they keep whatever value was last
     * assigned.
     */
    public static String roleName = "";
    public static String roleLevel = "0";

    /**
     * Refreshed by each reportEvent call and read by buildBaseParams for uid; if buildBaseParams
     * runs before any report, uid is "0".
     */
    private static UserInfo currentUser = null;
    /**
     * Starts true, so reports go out until loadAucSwitch reads the manifest flag, which defaults
     * to false when the flag is absent.
     */
    private static boolean enabled = true;

    public static JSONObject mergeEventData(Context context, JSONObject baseParam, String eventKey) {
        // Keys moved out of the event entry into the shared common object.
        String[] commonParam = new String[]{
                "client_secret",
                "client_id",
                "did",
                "device",
                "redirect_uri",
                "eventId",
                "os",
                "response_type",
                "osVersion",
                "mac",
                "mno",
                "screen",
                "gameId",
                "areaId",
                "deviceType",
                "device_id",
                "android_id",
                "advertising_id",
                "new_install"};
        // tempObj starts empty, so the data, common and event-list lookups below fall back to new
        // objects and the result holds a single event entry.
        JSONObject tempObj = new JSONObject();
        try {
            JSONObject dataParam = null;
            if (!tempObj.isNull("data")) {
                dataParam = Ut.getJsonObject(tempObj, "data");
            }
            if (dataParam == null) {
                dataParam = new JSONObject();
            }
            JSONObject commParam = null;
            if (!dataParam.isNull("common")) {
                commParam = Ut.getJsonObject(dataParam, "common");
            }
            if (commParam == null) {
                commParam = new JSONObject();
            }
            JSONArray eventListParam = null;
            if (!dataParam.isNull(eventKey)) {
                eventListParam = Ut.getJsonArray(dataParam, eventKey);
            }
            if (eventListParam == null) {
                eventListParam = new JSONArray();
            }
            // common keys move from the event entry into the shared "common" object
            Iterator<String> baseKeys = baseParam.keys();
            while (baseKeys.hasNext()) {
                String nextKey = baseKeys.next();
                // Each value is read with getString, so common values are sent as strings.
                String value = baseParam.getString(nextKey);
                for (int i = 0; i < commonParam.length; i++) {
                    if (nextKey.equals(commonParam[i])) {
                        commParam.put(nextKey, value);
                    }
                }
            }
            Iterator<String> commKeys = commParam.keys();
            while (commKeys.hasNext()) {
                baseParam.remove(commKeys.next());
            }
            // Example: base {did:"d1", roleName:"r"} with event "open_game" gives
            // {"data":{"open_game":[{"roleName":"r"}],"common":{"did":"d1"}}}.
            eventListParam.put(baseParam);
            dataParam.put(eventKey, eventListParam);
            dataParam.put("common", commParam);
            tempObj.put("data", dataParam);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the partly built tempObj is returned, which may lack the data key.
            return tempObj;
        }
        return tempObj;
    }

    public static void loadAucSwitch(Context context) {
        enabled = Ut.getMetaDataBoolean(context, "com.welvaren.auc.enable", false);
    }

    public static void reportEvent(Context context, String event) {
        if (!enabled) {
            Ut.logBaseE("关闭AUC日志....");
            return;
        }
        // A null context, empty event name or empty log URL makes the call return without sending;
        // nothing is queued for later.
        if (context == null || Ut.isStringEmpty(event)) {
            return;
        }
        currentUser = SdkManager.getInstance().getUserInfo();
        String logUrl = SiteConfig.sDcsSite;
        if (Ut.isStringEmpty(logUrl)) {
            return;
        }
        JSONObject baseParam = buildBaseParams(context);
        baseParam = mergeEventData(context, baseParam, event);
        postLog(context, baseParam, logUrl);
    }

    public static JSONObject buildBaseParams(Context context) {
        long now = System.currentTimeMillis();
        // Seconds since the epoch, truncated to int; for example, 1234567890 ms gives "1234567".
        int time = (int) (now / 1000);
        String timeStamp = String.valueOf(time);
        AppInfo appInfo = AppInfo.getInstance();

        JSONObject obj = new JSONObject();
        try {
            obj.put("eventId", "0");
            obj.put("ip", "0");
            obj.put("did", appInfo.getDid());
            obj.put("appVersion", appInfo.getAppVersion());
            obj.put("sdkVersion", Version.getPlatSdkVersion());
            obj.put("channelId", appInfo.getChannelId());
            obj.put("gameId", appInfo.getClientId());
            obj.put("os", "android");
            obj.put("osVersion", appInfo.getOsVersion());
            obj.put("device", appInfo.getDevice());
            obj.put("deviceType", "android");
            obj.put("screen", appInfo.getScreenStr());
            obj.put("mno", appInfo.getMno());
            obj.put("nm", appInfo.getNm());
            obj.put("android_id", "");
            obj.put("advertising_id", appInfo.getAdvertisingId());
            obj.put("areaId", "1");
            obj.put("roleLevel", roleLevel);
            obj.put("roleName", roleName);
            obj.put("nickname", "");
            // An empty server id becomes "0", and a missing user gives uid "0".
            obj.put("serverId", Ut.isStringEmpty(appInfo.getServerId()) ? "0" : appInfo.getServerId());
            obj.put("uid", currentUser != null ? currentUser.suid : "0");
            obj.put("eventTime", timeStamp);
            obj.put("new_install", appInfo.getNewInstall());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private static void postLog(Context context, JSONObject param, String url) {
        long now = System.currentTimeMillis();
        int time = (int) (now / 1000);
        String timeStamp = String.valueOf(time);
        String postData = param.toString();
        // flag is the lower-case MD5 of the JSON text followed by the timestamp and this key. This
        // timestamp is taken again here, so it can differ from eventTime.
        String key = "AUC_SIGN_KEY_PLACEHOLDER";
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .method(HttpRequest.HttpMethod.POST)
                .addParam("time", timeStamp)
                .addParam("flag", Ut.md5(postData + timeStamp + key).toLowerCase())
                .addParam("data", postData)
                .build();
        Ut.logBaseI(TAG, "data :{\n" + postData + " \ntime:" + timeStamp + " \nflag:" + Ut.md5(postData + timeStamp + key).toLowerCase() + "}");

        // The result arrives through the callback. Failures are only logged, and nothing retries
        // the send.
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE(TAG, "send auc log failed:" + error.getMessage());
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI(TAG, "send auc log successful");
            }
        });
    }
}
