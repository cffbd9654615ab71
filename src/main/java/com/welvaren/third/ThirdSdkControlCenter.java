/*
 * Builds a static registry of third-party SDK descriptors and attaches each one to an entry object
 * created by reflection from its class name. It then applies either built-in defaults or Base64
 * JSON settings that switch SDKs and their functions on or off, hands each descriptor to its
 * entry, and finally initializes the enabled entries. initialize runs these steps in a fixed order
 * over two shared static collections: sdkMap for lookup by type and sdkList for iteration order. A
 * consent flag is kept here and pushed to the google entry, and releaseAll releases every entry
 * before emptying both collections.
 */
package com.welvaren.third;

import static com.welvaren.third.ThirdSdkConstant.FUNC_EVENT;
import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;
import static com.welvaren.third.ThirdSdkConstant.FUNC_PUSH;
import static com.welvaren.third.ThirdSdkConstant.TYPE_AF;
import static com.welvaren.third.ThirdSdkConstant.TYPE_AI_HELP;
import static com.welvaren.third.ThirdSdkConstant.TYPE_AMAZON;
import static com.welvaren.third.ThirdSdkConstant.TYPE_APPLE;
import static com.welvaren.third.ThirdSdkConstant.TYPE_CATAPPULT;
import static com.welvaren.third.ThirdSdkConstant.TYPE_FB;
import static com.welvaren.third.ThirdSdkConstant.TYPE_GOOGLE;
import static com.welvaren.third.ThirdSdkConstant.TYPE_HUAWEI;
import static com.welvaren.third.ThirdSdkConstant.TYPE_IRONSOURCE;
import static com.welvaren.third.ThirdSdkConstant.TYPE_NAVER;
import static com.welvaren.third.ThirdSdkConstant.TYPE_ONESTORE;
import static com.welvaren.third.ThirdSdkConstant.TYPE_RUSTORE;
import static com.welvaren.third.ThirdSdkConstant.TYPE_SAMSUNG;
import static com.welvaren.third.ThirdSdkConstant.TYPE_TIKTOK;
import static com.welvaren.third.ThirdSdkConstant.TYPE_TWITTER;
import static com.welvaren.third.ThirdSdkConstant.TYPE_VK;

import android.content.Context;

import com.welvaren.third.af.AppsFlyerSdkInfo;
import com.welvaren.third.aihelp.AIHelpSdkInfo;
import com.welvaren.third.amazon.AmazonSdkInfo;
import com.welvaren.third.apple.AppleSdkInfo;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.catappult.CatappultSdkInfo;
import com.welvaren.third.fb.FacebookSdkInfo;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.GoogleSdkInfo;
import com.welvaren.third.huawei.HuaweiSdkInfo;
import com.welvaren.third.info.SdkInfo;
import com.welvaren.third.ironsource.IronSourceSdkInfo;
import com.welvaren.third.naver.NaverSdkInfo;
import com.welvaren.third.onestore.OneStoreSdkInfo;
import com.welvaren.third.rustore.RuStoreSdkInfo;
import com.welvaren.third.samsung.SamsungSdkInfo;
import com.welvaren.third.tiktok.TikTokSdkInfo;
import com.welvaren.third.twitter.TwitterSdkInfo;
import com.welvaren.third.vk.VkSdkInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 第三方sdk管理
 * */
public class ThirdSdkControlCenter {
    /**
     * Keyed by appId. It holds only infos whose entry object was created, so lookups by type for
     * an SDK that failed to load change nothing.
     */
    private static final Map<String, SdkInfo> sdkMap = new HashMap<>();
    /**
     * Keeps registration order, and every loop here walks it; unlike sdkMap it keeps all
     * registered infos, including those whose entry could not be created.
     */
    private static final List<SdkInfo> sdkList = new ArrayList<>();

    /**
     * Stays true until setConsentMode2 changes it.
     */
    private static boolean consentMode = true;

    /**
     * Entries are released before the collections are cleared, because releaseSdks walks sdkList;
     * clearing first would leave nothing to release.
     */
    public static void releaseAll() {
        releaseSdks();
        sdkMap.clear();
        sdkList.clear();
    }

    private static void initSdks(Context context) {
        for (SdkInfo sdkInfo : sdkList) {
            try {
                // extra holds the entry object set in registerSdk. An exception for one SDK is
                // caught and logged, so the loop goes on with the rest.
                SdkEntry sdkEntry = (SdkEntry) sdkInfo.extra;
                // Reads the flag through the info that refreshSdkInfo handed to the entry, so this
                // must run after refreshSdkInfo.
                if (sdkEntry.getSdkInfo().enabled) {
                    //当前Sdk有功能需要注册
                    Ut.logBaseI("third init :" + sdkEntry.getSdkInfo().appId);
                    sdkEntry.init(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    /**
     * Infos must be registered before config can find them in sdkMap, config must be applied
     * before refreshSdkInfo hands infos to their entries, and init reads the enabled flags last.
     * Clearing first keeps a second call from appending a duplicate set of infos to sdkList. When
     * use is true, both JSON strings are ignored and the built-in defaults apply.
     */
    public static void initialize(Context context, boolean use, String configJsonR, String configJsonL) {
        sdkMap.clear();
        sdkList.clear();
        registerAllSdks();
        applyConfig(use, configJsonR, configJsonL);
        refreshSdkInfo();
        initSdks(context);
    }

    private static void registerSdk(SdkInfo info) {
        if (info == null) {
            return;
        }
        // appKey holds the entry's class name; if that class cannot be instantiated, the info is
        // never put into sdkMap.
        Object obj = createInstance(info.appKey);
        if (obj == null) {
            return;
        }
        try {
            info.extra = obj;
            sdkMap.put(info.appId, info);
        } catch (Exception e) {
            Ut.logBaseException("添加sdk实现失败：", e);
        }
    }

    public static void enableSdk(String sdkType) {
        setSdkEnabled(sdkType, true);
    }

    public static void enableFunction(String sdkType, String function) {
        setFunctions(true, sdkType, function);
    }

    /**
     * Unknown types are ignored.
     */
    private static synchronized void setSdkEnabled(String sdkType, boolean enabled) {
        SdkInfo sdkInfo = sdkMap.get(sdkType);
        if (sdkInfo != null) {
            sdkInfo.enabled = enabled;
        }
    }


    public static void disableFunctions(String sdkType, String... functions) {
        setFunctions(false, sdkType, functions);
    }

    /**
     * Stores the flag and forwards it at once to the google entry singleton.
     */
    public static void setConsentMode2(boolean mode) {
        consentMode = mode;
        GoogleEntry.getInstance().setConsentMode(mode);
    }


    private static void applyConfig(boolean use, String jsonR, String jsonL) {
        if (use) {//使用默认配置
            enableDefaultFunctions();
        } else {//使用sdk配置
            // Local config is applied first and remote second, so remote wins for any type both
            // name. For example, if local opens vk with funcLogin and remote sends vk with isOpen
            // false, vk ends up disabled.
            loadLocalConfig(jsonL);
            loadRemoteConfig(jsonR);
        }

    }

    /**
     * Synchronized together with setSdkEnabled and refreshSdkInfo. An unknown type or a null
     * function array changes nothing.
     */
    private static synchronized void setFunctions(boolean enabled, String sdkType, String... funcTypes) {
        SdkInfo sdkInfo = sdkMap.get(sdkType);
        if (sdkInfo == null) {
            return;
        }
        if (funcTypes != null) {
            if (enabled) {
                sdkInfo.addFeatures(funcTypes);
            } else {
                sdkInfo.removeFeatures(funcTypes);
            }
        }
    }

    public static void disableSdk(String sdkType) {
        setSdkEnabled(sdkType, false);
    }

    public static boolean isConsentMode() {
        return consentMode;
    }

    private static Object createInstance(String path) {
        try {
            // Calls the class's static getInstance with no arguments; any reflection failure is
            // logged and yields null.
            return Ut.invokeStaticMethod(path, "getInstance", null);
        } catch (Exception e) {
            Ut.logBaseException("ThirdSdkControlCenter", e);
        }
        return null;
    }

    /**
     * Leaves google's enabled flag as it is while removing its push, login and event functions,
     * and disables every other registered SDK.
     */
    public static void enableDefaultFunctions() {
        for (SdkInfo sdkInfo : sdkList) {
            // Compared ignoring case, unlike the exact-match lookups in sdkMap.
            if ("google".equalsIgnoreCase(sdkInfo.appId)) {
                disableFunctions("google", FUNC_PUSH, FUNC_LOGIN, FUNC_EVENT);
            } else {
                disableSdk(sdkInfo.appId);
            }
        }
    }

    public static synchronized void refreshSdkInfo() {
        for (SdkInfo sdkInfo : sdkList) {
            (sdkInfo).initialize();
            // Gives each entry its info after initialize() has run on that info. A failure here is
            // logged and the loop continues, whereas an exception thrown by initialize() itself is
            // not caught.
            try {
                ((SdkEntry) sdkInfo.extra).setSdkInfo(sdkInfo);
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e);
            }
        }
    }

    private static void resetFunctions(String sdkType) {
        SdkInfo sdkInfo = sdkMap.get(sdkType);
        if (sdkInfo == null) {
            return;
        }
        // Called only when a config entry lists functions, so an absent or empty funcList keeps
        // the functions already set.
        sdkInfo.clearFeatures();
    }

    /**
     * Each info gets a TYPE_ constant as appId, its entry class name as appKey and true as the
     * third argument. List order decides the order of init, refresh and release.
     */
    private static void registerAllSdks() {
        AppsFlyerSdkInfo af = new AppsFlyerSdkInfo(TYPE_AF, "com.welvaren.third.af.AppsFlyerEntry", true);
        TikTokSdkInfo tikTok = new TikTokSdkInfo(TYPE_TIKTOK, "com.welvaren.third.tiktok.TikTokEntry", true);
        GoogleSdkInfo google = new GoogleSdkInfo(TYPE_GOOGLE, "com.welvaren.third.google.GoogleEntry", true);
        FacebookSdkInfo fb = new FacebookSdkInfo(TYPE_FB, "com.welvaren.third.fb.FacebookEntry", true);
        VkSdkInfo vk = new VkSdkInfo(TYPE_VK, "com.welvaren.third.vk.VkEntry", true);
        IronSourceSdkInfo ironsource = new IronSourceSdkInfo(TYPE_IRONSOURCE, "com.welvaren.third.ironsource.IronsourceEntry", true);
        NaverSdkInfo naver = new NaverSdkInfo(TYPE_NAVER, "com.welvaren.third.naver.NaverEntry", true);
        AppleSdkInfo apple = new AppleSdkInfo(TYPE_APPLE, "com.welvaren.third.apple.AppleEntry", true);
        TwitterSdkInfo twitter = new TwitterSdkInfo(TYPE_TWITTER, "com.welvaren.third.twitter.TwitterEntry", true);
        AIHelpSdkInfo aiHelp = new AIHelpSdkInfo(TYPE_AI_HELP, "com.welvaren.third.aihelp.AIHelpEntry", true);
        HuaweiSdkInfo huawei = new HuaweiSdkInfo(TYPE_HUAWEI, "com.welvaren.third.huawei.HuaWeiEntry", true);
        OneStoreSdkInfo oneStore = new OneStoreSdkInfo(TYPE_ONESTORE, "com.welvaren.third.onestore.OneStoreEntry", true);
        SamsungSdkInfo samsung = new SamsungSdkInfo(TYPE_SAMSUNG, "com.welvaren.third.samsung.SamsungEntry", true);
        AmazonSdkInfo amazon = new AmazonSdkInfo(TYPE_AMAZON, "com.welvaren.third.amazon.AmazonEntry", true);
        CatappultSdkInfo catappult = new CatappultSdkInfo(TYPE_CATAPPULT, "com.welvaren.third.catappult.CatappultEntry", true);
        RuStoreSdkInfo ruStore = new RuStoreSdkInfo(TYPE_RUSTORE, "com.welvaren.third.rustore.RuStoreEntry", true);

        sdkList.add(af);
        sdkList.add(tikTok);
        sdkList.add(google);
        sdkList.add(fb);
        sdkList.add(vk);
        sdkList.add(ironsource);
        sdkList.add(naver);
        sdkList.add(apple);
        sdkList.add(twitter);
        sdkList.add(aiHelp);
        sdkList.add(huawei);
        sdkList.add(oneStore);
        sdkList.add(samsung);
        sdkList.add(amazon);
        sdkList.add(catappult);
        sdkList.add(ruStore);

        //注册sdk
        for (SdkInfo sdkInfo : sdkList) {
            // The map key is appId, so two infos with the same appId would leave only the later
            // one in sdkMap.
            registerSdk(sdkInfo);
        }
    }

    private static void loadLocalConfig(String json) {
        applyConfigJson(json);
    }

    private static void releaseSdks() {
        for (SdkInfo sdkInfo : sdkList) {
            try {
                SdkEntry sdkEntry = (SdkEntry) sdkInfo.extra;
                sdkEntry.release();
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    private static void loadRemoteConfig(String json) {
        applyConfigJson(json);
    }

    /**
     * Expects Base64 text that decodes to JSON shaped like {thirdSdkConfig:[{type, isOpen,
     * funcList}]}. Example: entry {type: vk, funcList: [funcLogin, empty string]} has no isOpen,
     * which defaults to true. vk is enabled, its functions are cleared, the empty string is
     * skipped and funcLogin is added.
     */
    private static void applyConfigJson(String json) {
        // Null or empty input leaves the current settings untouched.
        if (Ut.isStringEmpty(json)) {
            return;
        }
        String jsonStr = Ut.decodeBase64ToString(json);
        try {
            JSONObject data = new JSONObject(jsonStr);
            JSONArray list = Ut.getJsonArray(data, "thirdSdkConfig");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = Ut.getJsonObject(list, i);
                String type = Ut.getJsonString(obj, "type", "");

                // Entries with no type, or naming an SDK not in sdkMap, are skipped.
                if (Ut.isStringEmpty(type) || !sdkMap.containsKey(type)) {
                    continue;
                }
                //是否开启
                boolean enabled = Ut.getJsonBoolean(obj, "isOpen", true);
                SdkInfo sdkInfo = sdkMap.get(type);
                if (sdkInfo == null) {
                    continue;
                }
                if (enabled) {
                    enableSdk(sdkInfo.appId);
                } else {
                    disableSdk(sdkInfo.appId);
                    // A closed SDK keeps its existing functions, because its funcList is not read.
                    continue;
                }
                //配置功能
                JSONArray funcArray = Ut.getJsonArray(obj, "funcList");
                if (funcArray == null || funcArray.length() <= 0) {
                    continue;
                }
                resetFunctions(sdkInfo.appId);
                for (int j = 0; j < funcArray.length(); j++) {
                    String func = Ut.getJsonArrayString(funcArray, j);
                    if (Ut.isStringEmpty(func)) {
                        continue;
                    }
                    enableFunction(sdkInfo.appId, func);
                }
            }
        } catch (Exception ex) {
            // Any exception ends the whole pass: entries already processed keep their changes, and
            // later ones are not applied.
            Ut.logBaseException(ex);
        }
    }
}
