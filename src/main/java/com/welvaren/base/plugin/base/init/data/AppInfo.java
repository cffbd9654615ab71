/*
 * Collects device, app and game-session values into one process-wide singleton and turns them into
 * the common parameters and headers sent with HTTP requests. init stores the application context
 * and calls initDeviceInfo, which fills fields from manifest metadata, the display, Build,
 * SharedPreferences and helper utilities. initDeviceInfo also starts a background thread that
 * resolves a device uid from preferences, then a file name in external storage, then the
 * advertising ID, then the AppsFlyerEntry uid. Once found, the uid is written back to both stores
 * so later runs find it first. Callers set client, role, server and country values before building
 * requests with getCommonHttpRequestInfo or getPlatCoinPayCommonParams.
 */
package com.welvaren.base.plugin.base.init.data;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.base.plugin.base.AppEnvironment;
import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.StoragePathUtils;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Common info = api sdk parameter
 */
public class AppInfo {
    /**
     * did default value
     */
    public static String sDid = "0000000000000";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AppInfo instance = null;
    /**
     * Common parameter
     */
    private String deviceInfo = null;
    /**
     * Written from the uid thread; stays empty if every advertising ID lookup fails.
     */
    private String advertisingId = "";
    private String afUid = "";
    private String appInstanceId = "";
    /**
     * "1" only on the first initDeviceInfo after install or after that preference is cleared, "0"
     * afterwards.
     */
    private String newInstall = ""; // new_install
    private String appName = "";
    private String appVersion = ""; // appVersion
    /**
     * Set only by onUidObtained, so it stays empty until the background lookup succeeds, and
     * requests built before then send an empty did.
     */
    private String did = "";
    private String deviceId = "";
    private String channelId = ""; // channel_id
    private String osVersion = ""; // osVersion
    private String device = ""; // device
    /**
     * Raw pixel size as width*height, e.g. 1080*2340.
     */
    private String screenStr = ""; // screen
    /**
     * null means not loaded yet; getFnChannel loads it on first use and caches "" if nothing is
     * found.
     */
    private String fnChannel = null;
    private String areaCode = "";
    private String countryCode = "";
    private String nm = "";
    private String mno = "";
    /**
     * Filled by init from an integer metadata value and sent as pt_area_id.
     */
    private String fnPid = ""; // pt_area_id
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Read from metadata; 0 when the key is absent.
     */
    private int regType = 0; // default register type
    /**
     * Game connection parameter
     */
    private String clientId = "";
    private String clientKey = "";
    private String roleId = ""; // role_id
    /**
     * Starts at "0"; setRoleLevel ignores values that fail Ut.isStringValue, so the last accepted
     * level stays.
     */
    private String roleLevel = "0";
    private String serverId = "0"; // server_id
    /**
     * Same lazy pattern as fnChannel: null until getFnRid first runs.
     */
    private String fnRid = null;
    /**
     * Application context stored by init; updateAreaCode, the consent getters and request building
     * all read it, so they need init to have run first.
     */
    private Context context;

    /**
     * The uid lookup and the Firebase fetch complete asynchronously, so did, deviceId and
     * appInstanceId may still be empty when this method returns.
     */
    private void initDeviceInfo(Context context) {
        // Read before the uid thread starts, because that thread falls back to afUid as its last
        // source.
        afUid = AppsFlyerEntry.getInstance().getAfUid(context);
        getUidAndUpdateDeviceId(context, new UidCallback() {
            @Override
            public void onFinish(String gaid) {
                // Receives either the resolved uid or the all-zero fallback from
                // getUidAndUpdateDeviceId.
                AppInfo.sDid = gaid;
            }
        });

        GoogleEntry.getInstance().getFirebaseData(new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, ParamBag bag) {
                // Only code 0 updates appInstanceId; on any other code it keeps its empty default.
                if (code == 0) {
                    appInstanceId = bag.getString("appInstanceId");
                }
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        appVersion = Ut.getAppVersion(context);

        screenStr = screenWidth + "*" + screenHeight;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // replace strips every "channel_" occurrence, e.g. metadata "channel_12" becomes
                // "12"; a missing key gives "".
                channelId = bundle.getString("com.welvaren.channelId", "").replace("channel_", "");
                // Bundle.getInt returns 0 when the key is missing.
                regType = bundle.getInt("com.welvaren.default.register");

            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure channelId and regType keep their defaults.
            e.printStackTrace();
        }

        device = Build.MODEL == null ? "" : Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

        SharedPreferences prefs = context.getSharedPreferences("new_install",
                Context.MODE_PRIVATE);
        // Read before writing, so this run still reports "1" while later runs report "0"; commit
        // writes synchronously.
        newInstall = prefs.getString("new_install", "1");
        if ("1".equals(newInstall)) {
            prefs.edit().putString("new_install", "0").commit();
        }

        appName = loadAppName(context);
        mno = Ut.getMno(context);
        nm = Ut.getNM(context);
        // getAreaCode prefers a code saved by updateAreaCode over the system language region.
        areaCode = getAreaCode(context);
    }

    /**
     * Stores the uid AES-encrypted with the key decoded from REKEY; readUidFromPrefs reverses it
     * with the same key.
     */
    private void saveUidToPrefs(Context context, String gaid) {
        Ut.logBaseI(TAG, "save u to sp");
        SharedPreferences sp = context.getSharedPreferences("gaid_sdk", Context.MODE_PRIVATE);
        String key = Ut.decodeBase64ToString(REKEY);
        String gaidEncode = Ut.encryptAES(gaid, key);
        sp.edit().putString("key_gaid_sdk", gaidEncode).apply();
    }

    /**
     * Runs on the uid thread. It copies the uid into did and deviceId, passes it to AppsFlyerEntry
     * and FNSDKUtils, and persists it to both stores. The callback is notified last, so listeners
     * see the fields already set.
     */
    private void onUidObtained(Context context, String gaid, UidCallback callback) {
        this.deviceId = gaid;
        this.did = gaid;
        AppsFlyerEntry.getInstance().setCustomerUserId(gaid);
        try {
            // Refreshes advertisingId even when the uid came from a store; a failure is only
            // logged and leaves the previous value.
            this.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this.context).getId();
        } catch (Exception e) {
            Ut.logBaseE(TAG, "Get gaid fail: " + e.getMessage());
        }
        FNSDKUtils.setHwDidToFnSDK(gaid);
        saveUidToPrefs(context, gaid);
        saveUidToFile(context, gaid);

        if (callback != null) {
            callback.onFinish(gaid);
        }
    }

    /**
     * Returns "" when the package lookup fails.
     */
    private String loadAppName(Context context) {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo p = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            appName = pm.getApplicationLabel(p.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * The uid is kept in a file name rather than file content: the encrypted uid plus the ".u"
     * suffix, as an empty file. A new file is written only when the directory does not exist yet,
     * and the method returns early when getUidDirectory gives null or "".
     */
    private void saveUidToFile(Context context, String gaid) {
        Ut.logBaseI(TAG, "save u to sd");
        String path = getUidDirectory(context);
        if (Ut.isStringEmpty(path)) return;
        File gaidFloder = new File(path);
        if (!gaidFloder.exists()) {
            String key = Ut.decodeBase64ToString(REKEY);

            String gaidL = Ut.encryptAES(gaid, key);

            File file = new File(gaidFloder, gaidL + APP_AD_ID_SD_FILE);
            try {
                if (!gaidFloder.exists()) {
                    gaidFloder.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
                Ut.logBaseException(TAG, e);
            }
        }
    }

    /**
     * Returns "" when nothing was stored; otherwise the decrypted uid.
     */
    private String readUidFromPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("gaid_sdk", Context.MODE_PRIVATE);
        String gaidEncode = sp.getString("key_gaid_sdk", "");
        if (!TextUtils.isEmpty(gaidEncode)) {
            String key = Ut.decodeBase64ToString(REKEY);
            return Ut.decryptAES(gaidEncode, key);
        } else {
            return "";
        }
    }

    /**
     * Lists the files ending in ".u", takes the first entry listFiles returns, strips the suffix
     * and decrypts the rest. Returns "" without permission, without the directory, or with no
     * matching file.
     */
    private String readUidFromFile(Context context) {
        String path = getUidDirectory(context);
        if (TextUtils.isEmpty(path)) return "";

        File uidFolder = new File(path);
        File[] auFiles = uidFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getAbsolutePath().endsWith(".u")) {
                    return true;
                }
                return false;
            }
        });

        String uid = "";
        // listFiles returns null when the directory is missing or unreadable, so both cases give
        // "".
        if (auFiles == null || auFiles.length == 0) return uid;
        String key = Ut.decodeBase64ToString(REKEY);
        String ufileName = auFiles[0].getName().replace(APP_AD_ID_SD_FILE, "");
        uid = Ut.decryptAES(ufileName, key);
        return uid;
    }

    /**
     * Returns null without WRITE_EXTERNAL_STORAGE. Otherwise it returns the storage root plus the
     * configured sUidSavedPath, or a default path that includes the area type, clientId and
     * region, so a different clientId or region points at a different directory.
     */
    private String getUidDirectory(Context context) {
        if (!Ut.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Ut.logBaseE("Permission denied");
            return null;
        }
        String sdRoot = StoragePathUtils.getStoragePath(context, "");
        String path;
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUidSavedPath)) {
            path = sdRoot + WelvarenLocalConfig.sUidSavedPath;
        } else {
            path = sdRoot + File.separator + Ut.decodeBase64ToString("c3NqanN5Xw==") + AppEnvironment.getAreaType() + File.separator + "game" + File.separator + this.clientId + File.separator + Region.getRegion();
        }
        return path;
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    public int getRegType() {
        return regType;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAfuid() {
        return afUid;
    }

    public void setAdvertisingId(String id) {
        this.advertisingId = id;
    }

    public String getNewInstall() {
        return newInstall;
    }

    /**
     * Computed once and cached. For area type "global" it is the MD5 of "null" plus the model.
     * Otherwise it is the MD5 of did plus the larger then the smaller screen side plus the model,
     * e.g. did "abc", 1080x2340, model "M" hashes "abc2340*1080M". Because it is cached, a first
     * call before the uid arrives keeps the hash of an empty did.
     */
    public String getDeviceInfoStr() {
        if (deviceInfo == null) {
            String value = "";
            if ("global".equals(AppEnvironment.getAreaType())) {
                value = Ut.md5("null" + Build.MODEL);
            } else {
                value = Ut.md5((getScreenWidth() > getScreenHeight() ? did + getScreenWidth() + "*" + getScreenHeight() : did + getScreenHeight() + "*" + getScreenWidth()) + Build.MODEL);
            }

            deviceInfo = "" + value;
            // Any result shorter than three characters is replaced by three spaces.
            if (deviceInfo.length() < 3) {
                deviceInfo = "   ";
            }
        }
        return deviceInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDid() {
        return did;
    }

    public String getNm() {
        return nm;
    }

    public String getMno() {
        return mno;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDevice() {
        return device;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getScreenStr() {
        return screenStr;
    }

    public String getFnPid() {
        return fnPid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        // Rejected values leave the previous level in place.
        if (Ut.isStringValue(roleLevel)) {
            this.roleLevel = roleLevel;
        }
    }

    /**
     * Saved preference first, then the system language region when nothing is saved.
     */
    public String getAreaCode(Context context) {
        String area = Ut.getStringParam(context, "app_info", "key_area_code", "");
        if (Ut.isStringEmpty(area)) {
            area = Ut.getSystemLanguageRegion(context);
        }
        return area;
    }

    /**
     * Updates the field and persists it under the same key getAreaCode reads; needs the context
     * from init.
     */
    public void updateAreaCode(String areaCode) {
        this.areaCode = areaCode;
        Ut.setStringParam(context, "app_info", "key_area_code", this.areaCode);
    }


    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getFnRid() {
        // Looked up only while null; an empty lookup result is cached as "" so it is not retried.
        if (fnRid == null) {
            fnRid = FNSDKUtils.getFNInfoValue("rid");
            if (fnRid == null) {
                fnRid = "";
            }
        }
        return fnRid;
    }

    public String getFnChannel() {
        if (fnChannel == null) {
            fnChannel = FNSDKUtils.getFNInfoValue("fnchannel");
            if (fnChannel == null) {
                fnChannel = "";
            }
        }
        return fnChannel;
    }

    /**
     * Get the common request parameters with the OAuth authorization header.
     *
     * @param timestamp time stamp, the current time is used when empty
     */
    public RequestParams getCommonHttpRequestInfo(String timestamp) {
        // Shorthand with the Authorization header on and oauth_token off.
        return getCommonHttpRequestInfo(timestamp, true, false);
    }

    /**
     * @param timestamp           time stamp
     * @param isSupportHeader     add the OAuth authorization header
     * @param isSupportOauthToken add oauth_token to the parameters
     */
    public RequestParams getCommonHttpRequestInfo(String timestamp, boolean isSupportHeader, boolean isSupportOauthToken) {
        // The access token goes into the Authorization header and/or the oauth_token parameter
        // depending on the flags, and only when the token is non-empty. Everything else is added
        // to a map, and the map is added to the RequestParams in one step at the end.
        RequestParams info = new RequestParams();
        Map params = new HashMap<>();

        if (isSupportHeader) {
            if (!Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().access_token)) {
                info.putHeader("Authorization", "OAuth " + BaseLoginAdapterImpl.getInstance().getUserInfo().access_token);
            }
        }
        if (isSupportOauthToken) {
            if (!Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().access_token)) {
                params.put("oauth_token", BaseLoginAdapterImpl.getInstance().getUserInfo().access_token);
            }
        }
        // role_id falls back to "" if a caller set it to null.
        params.put("role_id", roleId != null ? roleId : "");
        params.put("did", did);
        params.put("appVersion", appVersion);
        params.put("sdkVersion", Version.getPlatSdkVersion());
        params.put("sdk_version", Version.getSdkShellVersion());
        params.put("comm_version", Version.getBaseCommonVersion());
        params.put("device", device);
        params.put("device_id", deviceId);
        // Several values are sent under two or three key spellings, e.g. channel_id and channelId.
        params.put("channel_id", channelId);
        params.put("channelId", channelId);
        params.put("osVersion", osVersion);
        params.put("server_id", serverId);
        params.put("serverId", serverId);
        params.put("screen", screenStr);
        params.put("os", "android");
        params.put("deviceType", "android");
        params.put("display", "mobile");
        params.put("client_id", clientId);
        params.put("game_id", clientId);
        params.put("gameId", clientId);
        params.put("advertising_id", this.advertisingId);
        params.put("afuid", this.afUid);
        // rawlog3 repeats afuid.
        params.put("rawlog3", this.afUid);

        params.put("response_type", "token");
        params.put("game_user", "0");
        params.put("need_bind", "0");
        params.put("newInterface", "yes");
        params.put("new_install", newInstall);
        params.put("spec_lang", Language.getCurrentSpecLang());
        // The language goes both into a parameter and into a Cookie header.
        info.putHeader("Cookie", "spec_lang=" + Language.getCurrentSpecLang());
        params.put("rawlog10", Ut.getLanguageAndCountry(context));

        params.put("pt_area_id", fnPid);
        params.put("platform_type", "Android");
        params.put("new_plat", WelvarenLocalConfig.sNewPlat);
        info.putHeader("Newplat", WelvarenLocalConfig.sNewPlat);


        // An empty timestamp becomes the current time in seconds, e.g. 1700000000123 ms gives
        // "1700000000". The same value is used for the parameter, the header and valid_str.
        if (Ut.isStringEmpty(timestamp)) {
            timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        }
        params.put("timestamp", timestamp);
        info.putHeader("Timestamp", timestamp);
        // MD5 of did, timestamp and clientKey joined with no separator, e.g. did "abc", timestamp
        // "100", key "k" hashes "abc100k"; an empty did still produces a value.
        params.put("valid_str", Ut.md5((did + timestamp + this.clientKey)));
        // Hash of the did alone, sent as hdsn.
        params.put("hdsn", Ut.md5(did));
        params.put("nm", nm);
        params.put("mno", mno);
        params.put("insid", appInstanceId);
        params.put("channel", getFnChannel());
        params.put("area_code", this.areaCode);
        // store_area is added only after setCountryCode gave a non-empty value.
        if (!Ut.isStringEmpty(countryCode)) {
            params.put("store_area", countryCode);
        }
        info.putAllParams(params);

        return info;
    }

    /**
     * Get the common request parameters for the platform client, signed with the platform client key.
     */
    public RequestParams getPlatCoinPayCommonParams() {
        // Builds the common set with the token in both header and parameters, then puts fixed
        // client ids "100". It also puts a fresh timestamp and a valid_str signed with the
        // platform client key instead of clientKey.
        RequestParams info = getCommonHttpRequestInfo("", true, true);
        info.putParam("client_id", "100");
        info.putParam("game_id", "100");
        info.putParam("gameId", "100");

        // A new timestamp, not the one from the common set, so the parameter, the header and the
        // signature all use this value.
        String timestamp = System.currentTimeMillis() / 1000L + "";
        info.putParam("timestamp", timestamp);
        info.putHeader("Timestamp", timestamp);

        info.putParam("valid_str", Ut.md5((did + timestamp + WelvarenLocalConfig.sPlatformClientKey)));

        return info;
    }

    /**
     * Persisted flag in "app_info" preferences; needs the context from init.
     */
    public boolean getHasShowGoogleConsentModeInInit() {
        return Ut.getBooleanParam(context, "app_info", "key_show_consent_mode", false);
    }

    public void setHasShowGoogleConsentModeInInit(boolean isShow) {
        Ut.setBooleanParam(context, "app_info", "key_show_consent_mode", isShow);
    }

    public boolean getIsCollectUserInfoByyConsentMode() {
        return isCollectUserInfoByConsentMode;
    }

    /**
     * In-memory only, so it is false again in each new process.
     */
    private boolean isCollectUserInfoByConsentMode = false;

    /**
     * Returns the value just stored.
     */
    public boolean setIsCollectUserInfoByConsentMode(boolean isCollect) {
        this.isCollectUserInfoByConsentMode = isCollect;
        return isCollectUserInfoByConsentMode;
    }

    public Context getContext(){
        return context;
    }
    /**
     * Receives the resolved uid.
     */
    public interface UidCallback {
        void onFinish(String uid);
    }

    /**
     * Reads the FN pid from the meta data and collects the device information.
     *
     * @param context
     */
    public void init(Context context) {
        // Keeps the application context so the singleton does not hold an Activity.
        this.context = context.getApplicationContext();

        // Converted to a string because it is sent as the pt_area_id parameter.
        fnPid = "" + Ut.getMetaDataInt(context, "com.lanvelor.fnsdk.FNPID");
        // fnPid is set first, then the device fields and the uid thread.
        initDeviceInfo(context);
    }

    /**
     * Resolves the uid on a background thread.
     * Read approach: SP -> uid file -> advertising id -> AppsFlyer uid.
     *
     * @param context
     * @param callback
     */
    public void getUidAndUpdateDeviceId(final Context context, final UidCallback callback) {
        // Each source that yields a non-empty uid goes through onUidObtained and ends the thread,
        // so later sources are not tried.
        new Thread("Get_Gaid") {
            @Override
            public void run() {
                String gaid = readUidFromPrefs(context);
                if (!Ut.isStringEmpty(gaid)) {
                    Ut.logBaseI(TAG, "Get u from sp:" + gaid);
                    onUidObtained(context, gaid, callback);
                    return;
                }

                gaid = readUidFromFile(context);
                if (!Ut.isStringEmpty(gaid)) {
                    Ut.logBaseI(TAG, "Get u from sd:" + gaid);
                    onUidObtained(context, gaid, callback);
                    return;
                }

                try {
                    // Uses the stored application context rather than the context argument.
                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppInfo.this.context);
                    advertisingId = advertisingIdInfo.getId();
                } catch (Exception e) {
                    Ut.logBaseE(TAG, "Get gaid fail: " + e.getMessage());
                    ReportManager.getInstance().reportError(302002, e.getMessage());
                }

                // With logging enabled, a debug value can override the advertising ID.
                if (Ut.isOpenLog()) {
                    advertisingId = Ut.getDebugDataValue("gaid", advertisingId);
                    Ut.logBaseI(TAG, "get test gaid: " + advertisingId);
                }
                gaid = advertisingId;

                // An ID made only of '0' and '-' characters is treated as absent and falls through
                // to the afUid source.
                if (!Ut.isStringEmpty(gaid) && !Ut.isStringEmpty(gaid.replace("0", "").replace("-", ""))) {
                    Ut.logBaseI(TAG, "Get u from gaid:" + gaid);
                    onUidObtained(context, gaid, callback);
                    return;
                }

                // Reached only when the advertising ID is empty or all zeros and dashes.
                ReportManager.getInstance().reportError(102003, "gaid=" + gaid);

                gaid = afUid;
                if (!Ut.isStringEmpty(gaid)) {
                    Ut.logBaseI(TAG, "Get u from af" + gaid);
                    onUidObtained(context, gaid, callback);
                    return;
                }

                // With no uid found, did and deviceId are not set and nothing is persisted. The
                // zero fallback is passed on only when a callback exists.
                if (callback != null) {
                    AppsFlyerEntry.getInstance().setCustomerUserId("0000000000000");
                    Ut.logBaseI(TAG, "Get no u");
                    callback.onFinish("0000000000000");
                }
            }
        }.start();
    }

    /**
     * The first non-empty did saved here is returned from then on, even if did changes later. An
     * empty did is saved as "", and because TextUtils.isEmpty treats it as absent, the next call
     * tries again.
     */
    public String getAndSaveDid(Context context) {
        SharedPreferences spDid = context.getSharedPreferences("_appinfo_", Context.MODE_PRIVATE);
        String did = spDid.getString("_appinfo_did_", null);
        if (TextUtils.isEmpty(did)) {
            did = getDid();
            spDid.edit().putString("_appinfo_did_", did).commit();
        }
        return did;
    }

    /**
     * Suffix of the file whose name holds the encrypted uid.
     */
    private static final String APP_AD_ID_SD_FILE = ".u";
    /**
     * Base64 text decoded at each use into the AES key for both uid stores; changing it makes uids
     * stored earlier unreadable.
     */
    private static final String REKEY = "X3NzampfdWlkX3Bhc3Nf";
    private static final String TAG = "AppInfo";

}
