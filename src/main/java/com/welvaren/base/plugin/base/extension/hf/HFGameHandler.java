/*
 * A singleton shared by the static entry points and HfWebViewActivity. showGame stores the
 * listener, builds the page URL, records the game ids in info and opens the SDK activity, which
 * reads the URL through getUrl. The page's events call the on* methods, which update "state" or
 * "hfGameRoleId" in info and forward a code to the listener through send. getGameInfo answers a
 * snapshot of info.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

import org.json.JSONObject;

/**
 * The HF H5 game: opens its page and hands the page's events to the game's listener.
 * Codes: 101 load start, 102 load finish, 103 load error, 104 log data ("data"), 105 enter
 * ("hfGameRoleId"), 106 stop, 107 restart, 108 game error, 109 exit ("hFGameExitInfo"),
 * 110 page error.
 */
public class HFGameHandler {

    private static final HFGameHandler sInstance = new HFGameHandler();

    /**
     * Replaced on each valid showGame, so page events go to the latest listener.
     */
    private SsjjHaiWaiListener listener;
    /**
     * Keys are overwritten but never cleared, so after a second showGame the info can still hold
     * the previous role id until the next onEnter.
     */
    private final JSONObject info = new JSONObject();
    private String url;

    public static HFGameHandler getInstance() {
        return sInstance;
    }

    String getUrl() {
        return url;
    }

    public static void showGame(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // A missing context, missing params or an empty game id gives code 1 and leaves the stored
        // listener and URL unchanged.
        if (context == null || params == null || Ut.isStringEmpty(params.get("hFGameId"))) {
            if (listener != null) listener.onCallback(1, "hf game id is empty", new SsjjHaiWaiParams());
            return;
        }
        sInstance.listener = listener;
        // The common request info from AppInfo plus the three game params are appended to the
        // mobile site's "hfgame/index.html".
        RequestParams query = AppInfo.getInstance().getCommonHttpRequestInfo("");
        query.putParam("hFGameId", params.get("hFGameId"));
        query.putParam("hFGameMode", params.get("hFGameMode"));
        query.putParam("hFGameChapter", params.get("hFGameChapter"));
        sInstance.url = query.appendToUrl(SiteConfig.sMobileSite + "hfgame/index.html");
        sInstance.put("hFGameId", params.get("hFGameId"));
        sInstance.put("hFGameMode", params.get("hFGameMode"));
        sInstance.put("hFGameChapter", params.get("hFGameChapter"));
        // The activity is opened by name through ActivityProxy, and it reads the url set just
        // above, so the url must be set first.
        ActivityProxy.openSdkActivity(context, new Intent(), "HFWebViewActivity");
    }

    public static void getGameInfo(Context context, SsjjHaiWaiListener listener) {
        if (listener == null) {
            return;
        }
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        // When info is empty, the answer is still success, but with no hFGameInfo key.
        if (sInstance.info.length() > 0) {
            result.add("hFGameInfo", sInstance.info.toString());
        }
        listener.onCallback(0, "success", result);
    }

    private void put(String key, String value) {
        try {
            // A null value is stored as "" so the key stays in the JSON.
            info.put(key, value == null ? "" : value);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    private void send(int code, String key, String value) {
        if (listener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            // The message is always ""; a null key would give empty params, though every caller
            // here passes a key.
            if (key != null) params.add(key, value);
            listener.onCallback(code, "", params);
        }
    }

    public void onResLoadStart(String param) {
        send(101, "data", param);
    }

    public void onResLoadFinish(String param) {
        send(102, "data", param);
    }

    public void onResLoadError(String errorCode, String errorMsg) {
        // For example, ("404", "not found") is sent as "404:not found".
        send(103, "data", errorCode + ":" + errorMsg);
    }

    public void onLogData(String param) {
        send(104, "data", param);
    }

    public void onEnter(String param) {
        String roleId = param;
        try {
            // JSON with a roleId gives that value, for example {"roleId":"r1"} gives "r1". JSON
            // without it, or text that is not JSON, keeps the whole param as the role id.
            roleId = new JSONObject(param).optString("roleId", param);
        } catch (Exception ignored) {
        }
        put("hfGameRoleId", roleId);
        put("state", "enter");
        send(105, "hfGameRoleId", roleId);
    }

    public void onStop(String param) {
        put("state", "stop");
        send(106, "data", param);
    }

    public void onReStart(String param) {
        put("state", "restart");
        send(107, "data", param);
    }

    public void onError(String param) {
        send(108, "data", param);
    }

    public void onExit(String param) {
        // The exit state is recorded before the listener is told, so a getGameInfo call made from
        // the callback already sees "exit".
        put("state", "exit");
        send(109, "hFGameExitInfo", param);
    }

    public void onWebError(String param) {
        send(110, "data", param);
    }
}
