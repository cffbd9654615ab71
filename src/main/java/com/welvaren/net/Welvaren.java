/*
 * Gives the game one static entry point into the SDK. init stores the activity and, once per class
 * load, links the SdkManager's observable and the assistant plugin's observable so that each
 * forwards its notifications to the other. init then runs the SDK's application-level init before
 * its activity-level init. Most instance methods pass their arguments straight on and return
 * SdkManager's result unchanged. Three event methods first flatten a map into string params, and
 * selectLanguage also moves the assistant to the new language. Apart from the instance itself, the
 * only state held here is the activity from the latest init and the flag that records the link.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The SDK facade the game's adapters call. Each call is handed to the SdkManager method that does
 * the work.
 */
public class Welvaren {

    public static final String TAG = "Welvaren";
    /**
     * Fixed version string of this facade; getBaseVersion reports the base library's version from
     * Version instead of this constant.
     */
    public static final String VERSION = "4.2.2.0";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final Welvaren sInstance = new Welvaren();
    /**
     * Read and written only inside the class-locked linkObservers. Once it is true, later init
     * calls skip linking, so no second pair of observers is added.
     */
    private static boolean sObserversLinked;

    /**
     * Written only by init, and each call replaces it. getActivity returns null until init has
     * run.
     */
    private Activity mActivity;

    public static Welvaren getInstance() {
        return sInstance;
    }

    /**
     * Runs the SDK's application and activity init, and links the SDK and assistant message buses.
     */
    public static void init(Activity activity, SsjjHaiWaiParams params) {
        // Stored before the SDK init calls below, so getActivity already returns this activity
        // while they run.
        sInstance.mActivity = activity;
        // Linking comes before the init calls, so any notification either side raises during init
        // is already forwarded to the other side.
        linkObservers();
        // Application-level init gets the application context, not the activity, and runs before
        // the activity-level init on the next line.
        SdkManager.getInstance().applicationInit(activity.getApplicationContext(), params);
        SdkManager.getInstance().init(activity, params);
    }

    /**
     * Static synchronized, so two concurrent init calls cannot both pass the flag check and
     * register the observers twice.
     */
    private static synchronized void linkObservers() {
        if (sObserversLinked) {
            return;
        }
        // The flag is set on the first call, and every later call returns at the check above.
        sObserversLinked = true;
        // The assistant singleton is looked up once, and the SDK-to-assistant observer keeps using
        // this instance.
        final com.welvaren.plugin.assistant.Plugin assistant = com.welvaren.plugin.assistant.Plugin.getInstance();
        // SDK-to-assistant direction: the data object of each SdkManager notification is handed
        // unchanged to the assistant's onNotifyChanged.
        SdkManager.getInstance().getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                assistant.onNotifyChanged(data);
            }
        });
        // Assistant-to-SDK direction. This observer looks up SdkManager again on every update
        // instead of keeping a captured instance.
        assistant.getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                SdkManager.getInstance().onNotifyChanged(data);
            }
        });
    }

    /**
     * Static, and it needs no init call: it only reads Version.
     */
    public static String getBaseVersion() {
        return Version.getBaseCommonVersion();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The isDemo choice is passed on together with the activity; nothing is remembered here.
     */
    public void setSdkServer(Activity activity, boolean isDemo) {
        SdkManager.getInstance().setSdkServer(activity, isDemo);
    }

    public void setServerId(String serverId) {
        SdkManager.getInstance().setServerId(serverId);
    }

    // ---- logs ----

    public void loginServerLog(Context context, Map<String, Object> map) {
        // Like the other log methods, it passes the caller's map on without copying or checking
        // it.
        SdkManager.getInstance().loginServerLog(context, map);
    }

    public void roleLoginLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().roleLoginLog(context, map);
    }

    public void createRoleLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().createRoleLog(context, map);
    }

    public void roleLevelLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().roleLevelLog(context, map);
    }

    public void enterSuccessLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().enterSuccessLog(context, map);
    }

    public void purchaseEvent(Context context, Map<String, Object> map) {
        SdkManager.getInstance().purchaseEvent(context, map);
    }

    @Deprecated
    public void exitSuccessLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().exitSuccessLog(context, map);
    }

    @Deprecated
    public void clickEnterLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().clickEnterLog(context, map);
    }

    @Deprecated
    public void loadStartBeforeLoginLog(Context context, Map<String, Object> map) {
        // This call and the next use static SdkManager methods, so no SdkManager instance is
        // looked up for them.
        SdkManager.loadStartBeforeLoginLog(context, map);
    }

    @Deprecated
    public void loadFinishBeforeLoginLog(Context context, Map<String, Object> map) {
        SdkManager.loadFinishBeforeLoginLog(context, map);
    }

    public void finishGuideEvent(Context context, Map<String, Object> map) {
        // The facade name differs from the SdkManager method it calls, logFinishGuideEvent.
        SdkManager.getInstance().logFinishGuideEvent(context, map);
    }

    public void eventLog(Context context, String eventName) {
        // The event is sent by name only, with no params.
        SdkManager.getInstance().logEvent(context, eventName);
    }

    public void joinGangsEvent(Context context, Map<String, Object> map) {
        // Uses the fixed event name "Join_Gangs"; toParams turns the caller's map into string
        // params.
        SdkManager.getInstance().logEvent(context, "Join_Gangs", toParams(map));
    }

    public void marryEvent(Context context, Map<String, Object> map) {
        SdkManager.getInstance().logEvent(context, "Marry", toParams(map));
    }

    public void speakWorld(Context context, Map<String, Object> map) {
        SdkManager.getInstance().logEvent(context, "Speak_World", toParams(map));
    }

    /**
     * Builds string-only params. A null map gives empty params, a null value becomes "", and any
     * other value becomes its String.valueOf text. Example: {"level": 12, "gang": null} becomes
     * level="12", gang="". getIntParam("level") then parses 12, while getObj("level") returns null
     * because nothing goes into the object map.
     */
    private static SsjjHaiWaiParams toParams(Map<String, Object> map) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                params.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return params;
    }

    // ---- lifecycle ----

    public void onStart() {
        // The lifecycle methods only forward the call; this class keeps nothing between them.
        SdkManager.getInstance().onStart();
    }

    public void onStop() {
        SdkManager.getInstance().onStop();
    }

    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    public void onPause() {
        SdkManager.getInstance().onPause();
    }

    public void onDestroy() {
        SdkManager.getInstance().onDestroy();
    }

    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The facade's doOnActivityResult maps to SdkManager.onActivityResult, and the arguments
        // are passed unchanged.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDK asks for its permissions through SdkActivity, which receives their results itself;
     * the game activity's results carry nothing for it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- account ----

    public void authorize(Activity activity, WelvarenDialogListener listener) {
        // authorize is the login entry; the listener is handed on as it is, so the SDK chooses
        // which of its callbacks to fire.
        SdkManager.getInstance().login(activity, listener);
    }

    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        SdkManager.getInstance().switchUser(activity, listener);
    }

    public void authLogout(Activity activity, WelvarenLogoutListener listener) {
        // The logout listener's single callback carries no arguments.
        SdkManager.getInstance().logout(activity, listener);
    }

    public boolean isLogin() {
        // The login state lives in SdkManager and is asked for on every call; nothing is cached
        // here.
        return SdkManager.getInstance().isLogin();
    }

    public void cancelUser(Context context, SsjjHaiWaiListener listener) {
        // Account calls from here down to consent take a Context rather than an Activity and
        // report through the general SsjjHaiWaiListener.
        SdkManager.getInstance().cancelUser(context, listener);
    }

    public void bindTmpAccount(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().bindTmpAccount(context, listener);
    }

    public void uploadEmail(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().uploadEmail(context, listener);
    }

    public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showRequestConsentModeDialog(context, listener);
    }

    // ---- pay ----

    public void pay(Activity activity, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener) {
        // The trade info object goes on as given; the purchase listener only hears success or
        // failure.
        SdkManager.getInstance().pay(activity, info, listener);
    }

    public void getPurchaseProductCurrencyCode(Context context, String productId, SsjjHaiWaiListener listener) {
        // The product id is passed as given; any currency code arrives through the listener, not
        // as a return value.
        SdkManager.getInstance().getPurchaseProductCurrencyCode(context, productId, listener);
    }

    // ---- extension ----

    public void getFireBaseData(Context context, SsjjHaiWaiListener listener) {
        // Extension calls from here on are passed on unchanged; their results come back through
        // the listener.
        SdkManager.getInstance().getFireBaseData(context, listener);
    }

    public void getWelvarenData(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getWelvarenData(context, listener);
    }

    public void checkPermissions(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().checkPermissions(context, params, listener);
    }

    public void getCzkgInfo(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getCzkgInfo(context, params, listener);
    }

    public void getHFGameInfo(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getHFGameInfo(context, listener);
    }

    public void showHFGame(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showHFGame(context, params, listener);
    }

    public void getHeadImage(Activity activity, String imageUrl, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getHeadImage(activity, imageUrl, listener);
    }

    public void uploadHeadImage(String imagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().uploadHeadImage(imagePath, params, listener);
    }

    public void pickImageFromCamera(Activity activity, String outputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().pickImageFromCamera(activity, outputPath, params, listener);
    }

    public void pickImageFromCrop(Activity activity, String imagePath, String cropOutputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().pickImageFromCrop(activity, imagePath, cropOutputPath, params, listener);
    }

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().pickImageFromLocal(activity, listener);
    }

    public void getSdkConfig(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getSdkConfig(context, params, listener);
    }

    public void getSdkData(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getSdkData(context, params, listener);
    }

    public boolean invoke(Context context, String funcName, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // SdkManager chooses the function by funcName; its boolean is returned unchanged.
        return SdkManager.getInstance().invoke(context, funcName, params, listener);
    }

    public boolean isRewardedVideoAdAvailable() {
        // Ad availability is asked for afresh on every call, not cached.
        return SdkManager.getInstance().isRewardedVideoAdAvailable();
    }

    public void showRewardedVideoAd(String placementName, String position, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showRewardedVideoAd(placementName, position, listener);
    }

    public void setCustomerServicesStateCallback(SsjjHaiWaiListener listener) {
        // The listener is passed on for customer-service state reports; it is not stored here.
        SdkManager.getInstance().setCustomerServicesStateCallback(listener);
    }

    public void openCustomerServices(Activity activity, String serverId, String roleId, String story, String ext) {
        SdkManager.getInstance().openCustomerServices(activity, serverId, roleId, story, ext);
    }

    public void showNaverSdkFullBanner(Activity activity) {
        SdkManager.getInstance().showNaverSdkFullBanner(activity);
    }

    public void showCafePage(Activity activity, String url) {
        SdkManager.getInstance().showCafePage(activity, url);
    }

    public void showRealNameDialog(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showRealNameDialog(context, listener);
    }

    public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().storePraiseGuide(context, params, listener);
    }

    public void storePraise(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().storePraise(context, listener);
    }

    public void translateBatch(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().translateBatch(activity, params, listener);
    }

    public void translateContent(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().translateContent(activity, params, listener);
    }

    public void openCzWebsite(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().openCzWebsite(context, params, listener);
    }

    public void openBBS(Context context, String url, String title) {
        SdkManager.getInstance().openBBS(context, url, title);
    }

    public void openSdkWebview(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().openSdkWebview(activity, params, listener);
    }

    public void shareToFB(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().shareToFB(activity, params, listener);
    }

    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showShareDialog(activity, params, roleId, serverId, listener);
    }

    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showLikeDialog(activity, params, roleId, serverId, listener);
    }

    public void joinVKGroup(Activity activity, int groupId, String deeplink, SsjjHaiWaiListener listener) {
        // The group id is passed as an int, alongside the deeplink text.
        SdkManager.getInstance().joinVKGroup(activity, groupId, deeplink, listener);
    }

    /**
     * Switches the SDK's language and, when it switched, the assistant's at once to the same one
     * (the SDK's key for it: "ja" given is "jp").
     */
    public boolean selectLanguage(Activity activity, String language) {
        // The assistant's language is touched only when the SDK reports that the switch succeeded.
        boolean result = SdkManager.getInstance().selectLanguage(language);
        if (result) {
            // Reads the language back from Language after the switch instead of passing the
            // argument on, so the assistant gets the same key the SDK settled on.
            com.welvaren.plugin.assistant.Plugin.getInstance().selectLanguage(Language.getCurrentLanguage());
        }
        return result;
    }

    // ---- plugin shell ----

    /**
     * The assistant plugin is part of the app, so it is ready at once.
     */
    public void setPluginListener(WelvarenPluginListener listener) {
        // A null listener is ignored. Otherwise onSuccess runs synchronously on the caller's
        // thread before this method returns.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Keeps the md5 of an unpacked plugin under its name. */
    public void setPluginMd5Sp(Context context, String name, String md5) {
        // Stores the value in the private preferences file "welvaren_plugin_md5" under the
        // plugin's name, so the same name overwrites the earlier md5. apply() updates memory at
        // once and writes to disk in the background.
        context.getSharedPreferences("welvaren_plugin_md5", Context.MODE_PRIVATE).edit().putString(name, md5).apply();
    }
}
