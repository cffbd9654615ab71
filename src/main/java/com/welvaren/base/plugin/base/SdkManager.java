/*
 * Serves as the entry point the game calls for login, payment, event logging, extension features
 * and lifecycle hooks. Nearly every public method is forwarded by reflection to one of five module
 * adapters, looked up by class name, with a built-in default used when a class is absent.
 * getInstance picks a platform subclass of SdkManager the same way. invokeSdkMethod routes on the
 * module's class-name constant to a helper that creates and caches the adapter on first use, finds
 * the public method by exact parameter types and invokes it, printing failures and returning null.
 * The game log methods unpack String values from the message map, store role, level and server ids
 * in AppInfo, then send events; enterSuccessLog also marks game entry, checks orders and may start
 * the assistant plugin. A java.util.Observable carries Bundle-addressed messages between this base
 * layer, the assistant and the sdk, and onNotifyChanged answers requests addressed to base or all.
 */
package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.base.plugin.base.event.BaseEventAdapter;
import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.init.BaseInitAdapter;
import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.LoginPlugin;
import com.welvaren.base.plugin.base.login.user.data.GameDataRecord;
import com.welvaren.base.plugin.base.login.user.data.OverseasUserGameDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.pay.BasePay;
import com.welvaren.base.plugin.base.pay.PayController;
import com.welvaren.base.plugin.base.utils.DialogFactory;
import com.welvaren.base.plugin.base.utils.ResourceManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.common.web.BrowserUtils;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public class SdkManager {
    private static final String TAG = "SdkManager";

    /**
     * Optional subclass looked up on the first getInstance call. It must extend SdkManager and
     * expose a public no-arg constructor, because getConstructor only finds public constructors.
     */
    private static final String PLAT_SDK_MANAGER_CLASS_NAME = "com.welvaren.plugin.base.PlatSdkManager";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SdkManager sInstance;

    /**
     * Zero marks a timestamp not yet recorded. enterSuccessLog compares callRoleLoginTime against
     * it before subtracting it from System.currentTimeMillis, so values there are treated as epoch
     * milliseconds.
     */
    public static long defaultTime = 0;
    public static long callOpenAppTime = 0;
    public static long callStartLoadTime = 0;
    public static long callFinishLoadTime = 0;
    public static long callOpenLoginTime = 0;
    public static long callRoleLoginTime = 0;

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check under the class
     * lock stops two threads from both creating an instance. Any failure falls back to the base
     * class, so the result is never null: class not found, no public no-arg constructor, a
     * throwing constructor, or a class that is not a SdkManager (ClassCastException on the cast).
     */
    public static SdkManager getInstance() {
        if (sInstance == null) {
            synchronized (SdkManager.class) {
                if (sInstance == null) {
                    try {
                        Class<?> clazz = Class.forName(PLAT_SDK_MANAGER_CLASS_NAME);
                        Constructor<?> constructor = clazz.getConstructor();
                        sInstance = (SdkManager) constructor.newInstance();
                    } catch (Exception e) {
                        sInstance = new SdkManager();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Module instances, created by the invoke*ModuleMethod helpers on first use and set back to
     * null by onDestroy, after which the next call builds fresh ones. They are protected, so a
     * subclass chosen by getInstance can see them.
     */
    protected BaseInitAdapter mInitAdapter;
    protected LoginPlugin mLoginAdapter;
    protected BaseEventAdapter mEventAdapter;
    protected BaseExtensionAdapter mExtensionAdapter;
    protected BasePay mPayAdapter;

    /**
     * Resolved module classes, cached after the first lookup. onDestroy leaves them set, so later
     * calls skip Class.forName and reuse whichever class, platform or fallback, was chosen the
     * first time.
     */
    private Class<?> mInitClass;
    private Class<?> mLoginClass;
    private Class<?> mEventClass;
    private Class<?> mPayClass;
    private Class<?> mExtensionClass;

    /**
     * Each name serves twice: as the Class.forName target and as a case label in invokeSdkMethod.
     * That is why every public delegate passes one of these constants as its first argument. They
     * must stay compile-time constants for the String switch to accept them.
     */
    private static final String CHILD_INIT_CLASS_NAME = "com.welvaren.plugin.base.init.PlatInitAdapter";
    private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";
    private static final String CHILD_EVENT_CLASS_NAME = "com.welvaren.plugin.base.event.PlatEventAdapter";
    private static final String CHILD_PAY_CLASS_NAME = "com.welvaren.plugin.base.pay.PlatPaymentAdapter";
    private static final String CHILD_EXTENSION_CLASS_NAME = "com.welvaren.plugin.base.extension.PlatExtensionAdapter";

    /**
     * Sent as the from field of every outgoing message. It is also the to value that
     * onNotifyChanged accepts, besides all.
     */
    private static final String INVOKE_FROM = "base";

    /**
     * Starts false, so the first qualifying level report after construction can show the assistant
     * even before any enterSuccessLog call.
     */
    private boolean mIsInitAssi = false;

    /**
     * Created on the first getObservable call and shared by every notifyChanged. Observers
     * attached to it receive the array built by buildNotifyData.
     */
    private Observable mObservable = null;

    /**
     * Packs the routing header into a Bundle and pairs it with the payload in a two-element array.
     * onNotifyChanged reads index 0 back as that Bundle, so sender and receiver depend on this
     * exact shape. Example: notifyChanged("assistant", "responseUser", b) produces [{from=base,
     * to=assistant, action=responseUser}, b].
     */
    private Object buildNotifyData(String from, String to, String action, Object data) {
        Bundle info = new Bundle();
        info.putString("from", from);
        info.putString("to", to);
        info.putString("action", action);

        return new Object[] { info, data };
    }

    /**
     * 发送消息
     *
     * @param to
     * @param action
     * @param data
     */
    public void notifyChanged(String to, String action, Object data) {
        // The sender is always stamped as base. The overridden notifyObservers sets the changed
        // flag, so each call reaches all attached observers even when the same data is sent twice.
        Object notifyData = buildNotifyData(INVOKE_FROM, to, action, data);
        getObservable().notifyObservers(notifyData);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfoToAssistant() {
        // Sends nothing when no user is logged in, so a requestUser from the assistant goes
        // unanswered in that state.
        if (isLogin()) {
            notifyChanged("assistant", "responseUser", getUserInfo().toBundle());
        }
    }

    /**
     * 更新SDK信息
     */
    private void updateAppInfoToAssistant() {
        // sdkVersion and sdk_version carry the same value, and show_live is always true. uid is
        // filled from getDid, the same value sent as device_id and did in getCommonParamsForAssi.
        Bundle data = new Bundle();
        AppInfo appInfo = AppInfo.getInstance();
        data.putString("clientId", appInfo.getClientId());
        data.putString("clientKey", appInfo.getClientKey());
        data.putString("serverId", appInfo.getServerId());
        data.putString("roleId", appInfo.getRoleId());
        data.putString("sdkVersion", Version.getPlatSdkVersion());
        data.putString("sdk_version", Version.getPlatSdkVersion());
        data.putBoolean("show_live", true);
        data.putString("uid", appInfo.getDid());

        //publish it to assistant.
        notifyChanged("assistant", "responseAppInfo", data);
    }

    /**
     * 更新SDK信息
     */
    public void updateAppInfoToSDK() {
        // A subset of the assistant variant: no serverId, roleId or show_live, and it is addressed
        // to sdk instead of assistant.
        Bundle data = new Bundle();
        AppInfo appInfo = AppInfo.getInstance();
        data.putString("clientId", appInfo.getClientId());
        data.putString("clientKey", appInfo.getClientKey());
        data.putString("sdkVersion", Version.getPlatSdkVersion());
        data.putString("sdk_version", Version.getPlatSdkVersion());
        data.putString("uid", appInfo.getDid());

        //publish it to sdk.
        notifyChanged("sdk", "responseAppInfo", data);
    }

    public Observable getObservable() {
        if (mObservable == null) {
            mObservable = new Observable() {
                @Override
                public void notifyObservers(Object data) {
                    // java.util.Observable skips its observers unless setChanged was called, and
                    // it clears the flag after each broadcast. Setting it here on every call turns
                    // notifyObservers into an unconditional broadcast.
                    setChanged();
                    super.notifyObservers(data);
                }
            };
        }
        return mObservable;
    }

    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        // Forwards to the init module's applicationInit. The Class array must match that public
        // method's parameter types exactly, since getMethod does no widening or subtype matching.
        invokeSdkMethod(CHILD_INIT_CLASS_NAME, "applicationInit", new Class[] { Context.class, SsjjHaiWaiParams.class }, context, params);
    }

    /**
     * @param context
     * @param params
     */
    public void init(final Context context, SsjjHaiWaiParams params) {
        // Same module and signature as applicationInit. The init route of invokeSdkMethod returns
        // null, so the caller gets no result from it.
        invokeSdkMethod(CHILD_INIT_CLASS_NAME, "init", new Class[] { Context.class, SsjjHaiWaiParams.class }, context, params);
    }

    public SsjjHaiWaiParams getRegionInfo() {
        // Returns a new, empty params object on every call; no module is consulted.
        return new SsjjHaiWaiParams();
    }

    /**
     * @param extParams
     */
    public void doCustomerServiceCallback(Map<String, String> extParams) {
        // Routed to the extension module with the raw Map, so the adapter method must declare a
        // Map parameter.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "doCustomerServiceCallback", new Class[] { Map.class }, extParams);
    }

    /**
     * 日志
     */
    public void loginServerLog(Context context, Map<String, Object> messageMap) {
        // Does nothing when either argument is null. A missing event_server_id leaves serverId
        // empty, and that empty value still reaches setServerId, whose database record stores it,
        // and the select-server event.
        if (context != null && messageMap != null) {
            String serverId = "";
            if (messageMap.get("event_server_id") != null) {
                // The cast throws ClassCastException to the caller if the game stored a non-String
                // value under this key. The same holds for every map read outside
                // enterSuccessLog's try block.
                serverId = (String) messageMap.get("event_server_id");
            }
            Ut.logBaseI(TAG, "loginServerLog:" + serverId);
            // setServerId runs before the event, so AppInfo already holds an accepted id when the
            // event module is called.
            this.setServerId(serverId);
            logSelectServerEvent(context, serverId);
        }
    }

    public void roleLevelLog(Context context, Map<String, Object> messageMap) {
        if (context != null && messageMap != null) {
            // Unlike the other log methods, roleLevel stays null when the key is absent, and that
            // null is still forwarded to logRoleLevelEvent and from there to initAssistant.
            String roleLevel = null;
            if (messageMap.get("event_role_level") != null) {
                roleLevel = (String) messageMap.get("event_role_level");
            }
            Ut.logBaseI(TAG, "roleLevelLog:" + roleLevel);
            // Only a value passing Ut.isStringValueFromGame replaces the stored level. An absent
            // or rejected level keeps whatever AppInfo held before.
            if (Ut.isStringValueFromGame(roleLevel)) {
                AppInfo.getInstance().setRoleLevel(roleLevel);
            }
            // logRoleLevelEvent also calls initAssistant, so a level report can be what first
            // shows the assistant.
            logRoleLevelEvent(context, roleLevel);
        }
    }

    /**
     * 您现在有角色，直接打印角色登录
     */
    public void roleLoginLog(Context context, Map<String, Object> messageMap) {
        // Returns early on null inputs. Absent keys leave roleName and roleId empty rather than
        // null.
        if (context == null || messageMap == null) {
            return;
        }
        String roleName = "";
        String roleId = "";
        if (messageMap.get("event_role_name") != null) {
            roleName = (String) messageMap.get("event_role_name");
        }
        if (messageMap.get("event_role_id") != null) {
            roleId = (String) messageMap.get("event_role_id");
        }
        // The role id is stored first, so AppInfo holds it before the events fire and before
        // enterSuccessLog checks it for emptiness.
        if (Ut.isStringValueFromGame(roleId)) {
            AppInfo.getInstance().setRoleId(roleId);
        }
        Ut.logBaseI(TAG, "roleLoginLog roleName:" + roleName + ",roleId:" + roleId);
        // A role login sends two events: the preserve event with only the id, then the login event
        // with id and name.
        logRoleLoginPreserveEvent(context, roleId);
        logRoleLoginEvent(context, roleId, roleName);

        // Reads the user from BaseLoginAdapterImpl directly, bypassing the reflective login route
        // that getUserInfo uses.
        CustomerServiceCenter.updateAIHelpInfo(context, BaseLoginAdapterImpl.getInstance().getUserInfo());

    }

    /**
     * These deprecated static stubs have empty bodies; calling them has no effect.
     */
    @Deprecated
    public static void loadStartBeforeLoginLog(Context context, Map<String, Object> messageMap) {
    }

    @Deprecated
    public static void loadFinishBeforeLoginLog(Context context, Map<String, Object> messageMap) {
    }

    @Deprecated
    public static void sendUserOnlineLog(Context context) {
    }

    /**
     * Same extraction and role-id storage as roleLoginLog, but it sends only the create-role event
     * and does not refresh customer service info.
     */
    public void createRoleLog(Context context, Map<String, Object> messageMap) {
        if (context != null && messageMap != null) {
            String roleName = "";
            String roleId = "";
            if (messageMap.get("event_role_name") != null) {
                roleName = (String) messageMap.get("event_role_name");
            }
            if (messageMap.get("event_role_id") != null) {
                roleId = (String) messageMap.get("event_role_id");
            }
            Ut.logBaseI(TAG, "createRoleLog init,roleName:" + roleName + ",roleId:" + roleId);
            if (Ut.isStringValueFromGame(roleId)) {
                AppInfo.getInstance().setRoleId(roleId);
            }
            logCreateRoleEvent(context, roleId, roleName);
        }
    }

    /**
     * 进入游戏日志
     */
    public void enterSuccessLog(Context context, Map<String, Object> messageMap) {

        // Only warns with a toast when neither roleLoginLog nor createRoleLog has stored a role id
        // yet; the method carries on either way.
        if (Ut.isStringEmpty(AppInfo.getInstance().getRoleId())){
            Ut.showLogToast(context, "调用进入游戏日志前需调用角色登录日志！");
        }

        // Everything below needs a context; with a null context no reporting happens and the
        // assistant is not set up.
        if (context != null) {
            Ut.logBaseI(TAG, "enterSuccessLog");
            if (callRoleLoginTime != defaultTime) {
                long intervalTime = System.currentTimeMillis() - callRoleLoginTime;

            }
            String roleId = "";
            String roleName = "";
            String roleLevel = "";
            String serverId = "";
            // The reads sit inside the try, so a null messageMap or a non-String value only cuts
            // them short. Fields not yet read keep their empty defaults, and the steps after the
            // catch still run. Example: a null map leaves roleLevel as "" and that is what
            // initAssistant receives.
            try {
                roleId = (String) messageMap.get("event_role_id");
                roleName = (String) messageMap.get("event_role_name");
                roleLevel = (String) messageMap.get("event_role_level");
                serverId = (String) messageMap.get("event_server_id");
                // Writes the literal text null into the custom log when no user is logged in.
                String uid = getUserInfo() != null ? getUserInfo().suid : "null";
                // A key absent from the map shows up as null in this log line, because casting a
                // null map value to String succeeds.
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_enter_game", "uid = " + uid + ", roleId = " + roleId + ", roleName = " + roleName + ", roleLevel = " + roleLevel + ", serverId = " + serverId);
                if (Ut.isStringValueFromGame(roleId)) {
                    AppInfo.getInstance().setRoleId(roleId);
                }
                if (Ut.isStringValueFromGame(roleLevel)) {
                    AppInfo.getInstance().setRoleLevel(roleLevel);
                }
                if (Ut.isStringValueFromGame(serverId)) {
                    AppInfo.getInstance().setServerId(serverId);
                }
            } catch (Exception e) {
            }
            // After the reads, the steps run in this order: play-time event, pay module told the
            // game is entered, pending-order check, and finally the assistant with the level just
            // read.
            logUserPlayTimeEvent(context);
            setEnterGame(true);
            checkOrder(context);
            // Clearing the flag lets initAssistant run its full setup again on every successful
            // entry, even if the assistant was already shown.
            mIsInitAssi = false;
            initAssistant(context, roleLevel);
        }
    }

    /**
     * Starts the assistant plugin once the role level reaches the threshold in the manifest
     * meta-data "com.welvaren.level", which defaults to "0". mIsInitAssi blocks repeat setup until
     * enterSuccessLog clears it.
     */
    private void initAssistant(Context context, String roleLevel) {
        // Requires a logged-in user, because the common parameters are built from its token and
        // suid.
        if (!mIsInitAssi && getUserInfo() != null) {
            // 先获取显示等级，默认 0
            String showLevel = Ut.getMetaDataString(context, "com.welvaren.level", "0");
            // Example: meta-data level_10 becomes 10, so a role at level 12 passes (12 >= 10) and
            // one at level 9 does not. With the default 0, every numeric level passes.
            if (!"0".equalsIgnoreCase(showLevel)) {
                showLevel = showLevel.replace("level_", "");
            }
            // Both values go through Integer.parseInt, so a non-numeric level or threshold throws
            // NumberFormatException out of this method and out of the log method that called it.
            // The current level falls back to "0" when Ut.isStringEmpty reports it empty.
            String currLevel = Ut.isStringEmpty(roleLevel) ? "0" : roleLevel;
            if (Integer.parseInt(currLevel) >= Integer.parseInt(showLevel)) {
                Bundle bundleParam = new Bundle();

                // The query string from getCommonParamsForAssi gets a fixed sdk_version pair
                // appended, separate from the sdkVersion value inside it.
                bundleParam.putString("common", getCommonParamsForAssi(getUserInfo(), AppInfo.getInstance()) + "&sdk_version=4.2.2.0");
                bundleParam.putString("name", "assistant");
                bundleParam.putString("domainName", WelvarenLocalConfig.sDomainName);
                bundleParam.putString("defaultLanguage", Language.getDefaultLanguage());
                // initParam, init and show are called in this order with the same context, and
                // show receives the parsed numeric level.
                Plugin.getInstance().initParam(context);
                Plugin.getInstance().init(context, bundleParam);
                Plugin.getInstance().show(context, Integer.parseInt(currLevel));
                // Set only after show returns, so if any step above throws, the next qualifying
                // call tries the whole setup again.
                mIsInitAssi = true;
            }
        }
    }

    /**
     * Builds a query-string form of the user token and ids plus app, device and screen details.
     * Several values are sent under two keys each (game_id and client_id, channel_id and
     * channelId, device_id and did). A HashMap is used, so parameter order in the output is not
     * fixed.
     */
    private String getCommonParamsForAssi(UserInfo userInfo, AppInfo appInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // 验证账户的oauth_token
        params.put("oauth_token", userInfo.access_token);
        // 统一身份证认证ID
        params.put("suid", userInfo.suid);
        // 游戏ID
        params.put("game_id", appInfo.getClientId());
        // 游戏服务器ID
        params.put("server_id", appInfo.getServerId());
        // 游戏ID
        params.put("client_id", appInfo.getClientId());
        // 渠道ID
        params.put("channel_id", appInfo.getChannelId());
        params.put("channelId", appInfo.getChannelId());
        // 设备唯一标示
        params.put("device_id", appInfo.getDid());
        params.put("did", appInfo.getDid());
        params.put("appVersion", appInfo.getAppVersion());
        // SDK版本
        params.put("sdkVersion", Version.getPlatSdkVersion());
        // 设备型号
        params.put("device", Build.MODEL == null ? "" : Build.MODEL);
        // 系统版本
        params.put("osVersion", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
        //分辨率
        params.put("screen", appInfo.getScreenStr());
        params.put("os", "android");
        params.put("deviceType", "android");
        return BrowserUtils.toQueryString(params);
    }

    @Deprecated
    public void exitSuccessLog(Context context, Map<String, Object> messageMap) {

    }

    @Deprecated
    public void clickEnterLog(Context context, Map<String, Object> messageMap) {

    }

    public void purchaseEvent(Context context, Map<String, Object> messageMap) {
        // A null or empty map is ignored, so nothing is logged.
        if (context != null && messageMap != null && messageMap.size() > 0) {
            String purchaseAmount = "";
            String orderId = "";
            if (messageMap.get("event_purchase_amount") != null) {
                purchaseAmount = (String) messageMap.get("event_purchase_amount");
            }
            if (messageMap.get("event_purchase_orderId") != null) {
                orderId = (String) messageMap.get("event_purchase_orderId");
            }
            // event_order_id is used only when event_purchase_orderId is absent or empty. Example:
            // {event_purchase_amount="4.99", event_order_id="A1"} reports amount 4.99 with order
            // A1.
            if (Ut.isStringEmpty(orderId)) {
                if (messageMap.get("event_order_id") != null) {
                    orderId = (String) messageMap.get("event_order_id");
                }
            }
            logPurchaseEvent(context, purchaseAmount, orderId);
            Ut.logBaseI(TAG, "purchaseEvent: amount=" + purchaseAmount + ", orderId=" + orderId);
        }
    }

    public void onStart() {
        // onStart goes to the pay module, not the event module that handles onResume and onPause.
        // The null parameter-type array is treated by getMethod as an empty list, so a no-argument
        // method is looked up, and values is an empty array.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "onStart", null);
    }

    /**
     * No module is called for onStop or onReStart.
     */
    public void onStop() {
    }


    public void onReStart() {
    }

    /**
     * 界面激活
     */
    public void onResume() {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "onResume", null);
    }

    public void onPause() {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "onPause", null);
    }

    public void onDestroy() {
        // Shared dialogs and resources are cleared before the modules release.
        DialogFactory.dismissAll();
        ResourceManager.getInstance().clear();

        // release runs on the init, login and pay modules only; the event and extension adapters
        // are just dropped. These calls come before the fields are nulled, because the helpers
        // would otherwise create fresh adapters just to release them.
        invokeSdkMethod(CHILD_INIT_CLASS_NAME, "release", null);
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "release", null);
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "release", null);

        // Only the instances are dropped. The cached classes stay, so the next call rebuilds an
        // adapter of the same class.
        mInitAdapter = null;
        mLoginAdapter = null;
        mEventAdapter = null;
        mPayAdapter = null;
        mExtensionAdapter = null;
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the login module first, then to the extension module, each with the same codes
        // and intent.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "onActivityResult", new Class[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "onActivityResult", new Class[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
    }


    public Object postLanguage() {
        // Returns whatever the extension module's postLanguage returns, or null when the call
        // fails.
        return invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "postLanguage", null);
    }

    /**
     * @param language
     */
    public boolean selectLanguage(String language) {
        // Returns false when the call fails or returns something other than Boolean, like isLogin
        // and the other Boolean methods.
        Object result = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "selectLanguage", new Class[] { String.class }, language);
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        // Returns null when the login module throws, lacks the method, or returns anything other
        // than a UserInfo.
        Object result = invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "getUserInfo", null);
        if (result instanceof UserInfo) {
            return (UserInfo) result;
        }
        return null;
    }

    /**
     * 消息变化回调
     *
     * @param data
     */
    public void onNotifyChanged(Object data) {
        // Expects the two-element array built by buildNotifyData; any other shape throws
        // ClassCastException here.
        Bundle info = (Bundle) ((Object[]) data)[0];
        String to = info.getString("to");
        Ut.logBaseI(TAG, "base onChanged, info = " + info + ", data = " + data);
        // The comparison ignores case, and messages addressed to any other receiver are dropped
        // before the action is read.
        if (!INVOKE_FROM.equalsIgnoreCase(to) && !"all".equalsIgnoreCase(to)) {
            //do not care.
            return;
        }
        // Only the customer-service branch below uses this context.
        Context context = Plugin.getInstance().getShowContext();

        String action = info.getString("action");
        // Unknown actions match no branch and are ignored.
        if ("requestUser".equalsIgnoreCase(action)) {
            updateUserInfoToAssistant();
        } else if ("requestAppInfo".equalsIgnoreCase(action)) {
            updateAppInfoToAssistant();
        } else if ("aihelp".equalsIgnoreCase(action)) {
            // Opens customer service with the server and role ids last stored in AppInfo by the
            // log methods, and an empty storyNode.
            openCustomerServices(context, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");

        }
    }

    /**
     * 初始化
     */
    public void initEvent(Context activity) {
        // The event helper creates the event adapter first if no earlier event call has done so.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "init", new Class[] { Context.class }, activity);
    }

    /**
     * 初始化充值配置
     *
     * @param context
     */
    public void initPayConfig(Context context) {
        // The pay adapter is created here on first use if no earlier pay call has created it.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "init", new Class[] { Context.class }, context);
    }

    public void initAfterLoginFinished(Context activity) {
        // Routed to the init module; nothing comes back through invokeSdkMethod for init calls.
        invokeSdkMethod(CHILD_INIT_CLASS_NAME, "initAfterLoginFinished", new Class[] { Context.class }, activity);
    }

    public void initCustomerService(Context context) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "initCustomerService", new Class[] { Context.class }, context);
    }

    /**
     * 上报错误信息
     */
    public void reportError(int code, String description) {
        // The three reportError overloads differ only in their Class arrays. int.class makes
        // getMethod choose the primitive-parameter method, and Method.invoke unboxes the Integer
        // that varargs boxing produced.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "reportError", new Class[] { int.class, String.class }, code, description);
    }

    public void reportError(int code, String description, HttpRequest data) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "reportError", new Class[] { int.class, String.class, HttpRequest.class }, code, description, data);
    }

    public void reportError(int code, int refCode, String description, HttpRequest data) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "reportError", new Class[] { int.class, int.class, String.class, HttpRequest.class }, code, refCode, description, data);
    }

    /**
     * 登录
     *
     * @param context
     * @param dialogListener
     */
    public void login(Context context, WelvarenDialogListener dialogListener) {
        // The outcome reaches the caller only through dialogListener; the module's return value is
        // discarded.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "login", new Class[] { Context.class, WelvarenDialogListener.class }, context, dialogListener);
    }

    /**
     * 切换用户
     *
     * @param context
     * @param dialogListener
     */
    public void switchUser(Context context, WelvarenDialogListener dialogListener) {
        // Same module and parameter types as login, targeting the adapter's switchUser.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "switchUser", new Class[] { Context.class, WelvarenDialogListener.class }, context, dialogListener);
    }

    public void clearLoginView() {
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "clearLoginView", null);
    }

    public void uploadEmail(Context context, SsjjHaiWaiListener listener) {
        // Login module call; the result comes back through the listener.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "uploadEmail", new Class[] { Context.class, SsjjHaiWaiListener.class }, context, listener);
    }

    /**
     * 获取充值平台服务器配置
     */
    public void getThirdPayServerConfig(Context context) {
        // Pay module call; any return value is discarded.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "getThirdPayServerConfig", new Class[] { Context.class }, context);
    }


    /**
     * 支付
     *
     * @param tradeInfo
     * @param purchaseListener
     */
    public void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener purchaseListener) {
        // The three- and four-argument pay methods map to different adapter overloads. The
        // dismiss-listener variant needs a matching four-parameter pay method on the pay module.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "pay", new Class[] { Context.class, WelvarenTradeInfo.class, SsjjPurchaseCallBackListener.class }, context, tradeInfo, purchaseListener);
    }

    /**
     * 支付
     *
     * @param tradeInfo
     * @param purchaseListener
     * @param cancelListener
     */
    public void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener purchaseListener, DialogInterface.OnDismissListener cancelListener) {
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "pay", new Class[] { Context.class, WelvarenTradeInfo.class, SsjjPurchaseCallBackListener.class, DialogInterface.OnDismissListener.class }, context, tradeInfo, purchaseListener, cancelListener);
    }

    /**
     * 官方支付
     *
     * @param tradeInfo
     */
    public void officialPay(Context context, WelvarenTradeInfo tradeInfo) {
        // Pay module call with only context and trade info; there is no listener, and any result
        // is discarded.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "officialPay", new Class[] { Context.class, WelvarenTradeInfo.class }, context, tradeInfo);
    }

    /**
     * 查询充值
     *
     * @param context
     */
    public void checkOrder(Context context) {
        // enterSuccessLog also runs this, right after setEnterGame(true).
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "checkOrder", new Class[] { Context.class }, context);
    }

    /**
     * 开关设置，进入游戏后该值设置为true
     */
    public void setEnterGame(boolean isEnterGame) {
        // Declared with boolean.class, so the adapter method must take a primitive boolean.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "setEnterGame", new Class[] { boolean.class }, isEnterGame);
    }

    public void setSdkServer(Context context, boolean isSdkServer) {
        // Init module call taking a Context and a primitive boolean.
        invokeSdkMethod(CHILD_INIT_CLASS_NAME, "setSdkServer", new Class[] { Context.class, boolean.class }, context, isSdkServer);
    }

    /**
     * 注销登录
     *
     * @param activity
     * @param logoutListener
     */
    public void logout(Activity activity, WelvarenLogoutListener logoutListener) {
        // Declared with Activity.class, so the adapter's logout must take an Activity, not a
        // Context.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "logout", new Class[] { Activity.class, WelvarenLogoutListener.class }, activity, logoutListener);
    }

    /**
     * 返回登录状态
     *
     * @return
     */
    public boolean isLogin() {
        // Returns false both when logged out and when the login call fails.
        Object result = invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "isLogin", null);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 记录注册事件
     */
    public void logRegisterEvent(Context context) {
        // Event calls never return a value, because invokeSdkMethod returns null for the event
        // module.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRegisterEvent", new Class[] { Context.class }, context);
    }

    public void logUserPlayTimeEvent(Context context) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logUserPlayTimeEvent", new Class[] { Context.class }, context);
    }

    public void logLoginEvent(Context context) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logLoginEvent", new Class[] { Context.class }, context);
    }

    public void logBindAccount(Context context) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logBindAccount", new Class[] { Context.class }, context);
    }

    public void logRegisterDevice(Context context) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRegisterDevice", new Class[] { Context.class }, context);
    }

    public void logPurchaseEvent(Context context, String purchaseAmount, String orderId) {
        // Amount and order id arrive as Strings, in the form purchaseEvent unpacks them.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logPurchaseEvent", new Class[] { Context.class, String.class, String.class }, context, purchaseAmount, orderId);
    }

    public void logCreateRoleEvent(Context context, String roleId, String roleName) {
        // Role id comes before role name in both the Class array and the values.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logCreateRoleEvent", new Class[] { Context.class, String.class, String.class }, context, roleId, roleName);
    }

    public void logRoleLoginEvent(Context context, String roleId, String roleName) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRoleLoginEvent", new Class[] { Context.class, String.class, String.class }, context, roleId, roleName);
    }

    public void logRoleLoginPreserveEvent(Context context, String roleId) {
        // Only the role id is sent; roleLoginLog calls this before logRoleLoginEvent.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRoleLoginPreserveEvent", new Class[] { Context.class, String.class }, context, roleId);
    }

    public void logSelectServerEvent(Context context, String serverId) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logSelectServerEvent", new Class[] { Context.class, String.class }, context, serverId);
    }

    public void logRoleLevelEvent(Context context, String roleLevel) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRoleLevelEvent", new Class[] { Context.class, String.class }, context, roleLevel);
        // After the event, tries to show the assistant for this level. While mIsInitAssi is true,
        // this call does nothing further.
        initAssistant(context, roleLevel);
    }

    /**
     * 上报邮箱绑定成功
     */
    public void logUploadEmailSuc(Context context) {
        // The adapter method invoked is logBindEmail, not the public name used here.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logBindEmail", new Class[] { Context.class }, context);
    }

    public void logAgreeUserProtocol(Context context) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logAgreeUserProtocol", new Class[] { Context.class }, context);
    }

    public void logFinishGuideEvent(Context context, Map<String, Object> messageMap) {
        if (context != null && messageMap != null && messageMap.size() > 0) {
            String contentId = "";
            // The content id defaults to empty when the key is absent, while a null or empty map
            // skips the event entirely.
            if (messageMap.get("event_finish_guide_content_id") != null) {
                contentId = (String) messageMap.get("event_finish_guide_content_id");
            }
            invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logFinishGuideEvent", new Class[] { Context.class, String.class }, context, contentId);
        }
    }

    public void logEvent(Context context, String eventName) {
        // The String-only and params variants resolve to different adapter methods through their
        // Class arrays.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logEvent", new Class[] { Context.class, String.class }, context, eventName);
    }

    public void logEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logEvent", new Class[] { Context.class, String.class, SsjjHaiWaiParams.class }, context, eventName, params);
    }

    public void logFirebaseEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        // Each of these three methods invokes a separately named event method with the same
        // parameter types.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logFirebaseEvent", new Class[] { Context.class, String.class, SsjjHaiWaiParams.class }, context, eventName, params);
    }

    public void logAfEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logAfEvent", new Class[] { Context.class, String.class, SsjjHaiWaiParams.class }, context, eventName, params);
    }

    public void logFbEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logFbEvent", new Class[] { Context.class, String.class, SsjjHaiWaiParams.class }, context, eventName, params);
    }

    /**
     * facebook 平台分享
     *
     * @param context
     * @param pdata
     * @param callBackListener
     */
    public void shareToFB(Activity context, SsjjHaiWaiParams pdata, SsjjHaiWaiListener callBackListener) {
        // Extension module call declared with an Activity; results come through callBackListener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "shareToFB", new Class[] { Activity.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, pdata, callBackListener);
    }

    /**
     * facebook 点赞
     *
     * @param context
     * @param pageId
     * @param url
     */
    public void fbLike(Activity context, String pageId, String url) {
        // Extension module call with page id and url; there is no listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "fbLike", new Class[] { Activity.class, String.class, String.class }, context, pageId, url);
    }

    /**
     * 显示cafe界面
     *
     * @param context
     * @param cafe_ReferrerURL
     */
    public void showCafePage(Activity context, String cafe_ReferrerURL) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showCafePage", new Class[] { Activity.class, String.class }, context, cafe_ReferrerURL);
    }

    /**
     * 打开论坛
     *
     * @param context
     * @param url
     * @param title
     */
    public void openBBS(Context context, String url, String title) {
        // Extension module call taking a Context and two Strings.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openBBS", new Class[] { Context.class, String.class, String.class }, context, url, title);
    }

    /**
     * 显示客服界面
     *
     * @param context
     * @param serverId
     * @param roleId
     */
    @Deprecated
    public void openCustomerServices(Context context, String serverId, String roleId) {
        // Deprecated overload; passes an empty storyNode.
        openCustomerServices(context, serverId, roleId, "");
    }

    /**
     * The four-String form. The deprecated three-argument overload and onNotifyChanged both end up
     * here.
     */
    public void openCustomerServices(Context context, String serverId, String roleId, String storyNode) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openCustomerServices", new Class[] { Context.class, String.class, String.class, String.class }, context, serverId, roleId, storyNode);
    }

    /**
     * @param serverId
     * @param roleId
     * @param storyNode
     * @param ext
     */
    public void openCustomerServices(Context context, String serverId, String roleId, String storyNode, String ext) {
        // Adds ext as a fifth parameter, which resolves to a separate adapter overload.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openCustomerServices", new Class[] { Context.class, String.class, String.class, String.class, String.class }, context, serverId, roleId, storyNode, ext);
    }

    /**
     * 上传头像
     *
     * @param headPath
     * @param pdata
     * @param callBackListener
     */
    public void uploadHeadImage(String headPath, SsjjHaiWaiParams pdata, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "uploadHeadImage", new Class[] { String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, headPath, pdata, callBackListener);
    }

    /**
     * 上传头像
     *
     * @param headPath
     * @param imageType
     * @param pdata
     * @param callBackListener
     */
    public void uploadHeadImage(String headPath, String imageType, SsjjHaiWaiParams pdata, boolean isCompress, SsjjHaiWaiListener callBackListener) {
        // isCompress is declared with boolean.class; the Boolean autoboxed into the varargs array
        // is unboxed by Method.invoke.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "uploadHeadImage", new Class[] { String.class, String.class, SsjjHaiWaiParams.class, boolean.class, SsjjHaiWaiListener.class }, headPath, imageType, pdata, isCompress, callBackListener);
    }

    /**
     * 播放激励视频广告
     *
     * @param placementId
     * @param position
     * @param callBackListener
     */
    public void showRewardedVideoAd(String placementId, String position, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showRewardedVideoAd", new Class[] { String.class, String.class, SsjjHaiWaiListener.class }, placementId, position, callBackListener);
    }

    /**
     * 激励视频广告是否可用
     *
     * @return
     */
    public boolean isRewardedVideoAdAvailable() {
        // Returns false when the module reports no ad and also when the call fails.
        Object result = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "isRewardedVideoAdAvailable", null);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 解析客服类型数据
     *
     * @param context
     * @param value
     */
    public void parseCustomerServiceTypeData(Context context, JSONObject value) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "parseCustomerServiceTypeData", new Class[] { Context.class, JSONObject.class }, context, value);
    }

    /**
     * 分享
     *
     * @param activity
     * @param shareParams
     * @param roleId
     * @param listener
     */
    public void showShareDialog(Activity activity, SsjjHaiWaiParams shareParams, String roleId, String serverId, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showShareDialog", new Class[] { Activity.class, SsjjHaiWaiParams.class, String.class, String.class, SsjjHaiWaiListener.class }, activity, shareParams, roleId, serverId, listener);
    }

    /**
     * 显示vk群组加入界面
     *
     * @param activity
     * @param groupId
     * @param groupLink
     * @param callBackListener
     */
    public void joinVKGroup(Activity activity, Integer groupId, String groupLink, SsjjHaiWaiListener callBackListener) {
        // groupId is declared as Integer.class, so the adapter must take the boxed type and may
        // receive null.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "joinVKGroup", new Class[] { Activity.class, Integer.class, String.class, SsjjHaiWaiListener.class }, activity, groupId, groupLink, callBackListener);
    }

    /**
     * 分享内容
     *
     * @param activity
     * @param params
     * @param listener
     */
    public void shareToVK(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "shareToVK", new Class[] { Activity.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, activity, params, listener);
    }

    /**
     * 获取头像
     *
     * @param activity
     * @param url
     * @param callBackListener
     */
    public void getHeadImage(Activity activity, String url, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getHeadImage", new Class[] { Activity.class, String.class, SsjjHaiWaiListener.class }, activity, url, callBackListener);
    }

    /**
     * 获取商品货币信息
     *
     * @param activity
     * @param productId
     * @param callBackListener
     */
    public void getPurchaseProductCurrencyCode(Context activity, String productId, SsjjHaiWaiListener callBackListener) {
        // Invokes getPurchaseCurrencyCode on the module, a name that differs from this public
        // method's.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getPurchaseCurrencyCode", new Class[] { Context.class, String.class, SsjjHaiWaiListener.class }, activity, productId, callBackListener);
    }

    public void translateBatch(Context act, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The translate overloads differ only in their Class arrays: a params object, a single
        // content String, or source, target and content Strings.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateBatch", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, act, params, listener);
    }

    public void translateContent(Context act, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateContent", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, act, params, listener);
    }

    public void translateContent(Context act, String content, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateContent", new Class[] { Context.class, String.class, SsjjHaiWaiListener.class }, act, content, listener);
    }

    public void translateContent(Context act, String source, String target, String content, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateContent", new Class[] { Context.class, String.class, String.class, String.class, SsjjHaiWaiListener.class }, act, source, target, content, listener);

    }

    public void translateBatch(Context act, String content, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateBatch", new Class[] { Context.class, String.class, SsjjHaiWaiListener.class }, act, content, listener);
    }

    public void translateBatch(Context act, String source, String target, String content, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateBatch", new Class[] { Context.class, String.class, String.class, String.class, SsjjHaiWaiListener.class }, act, source, target, content, listener);
    }

    /**
     * 点赞对话框
     *
     * @param activity
     * @param roleId
     * @param serverId
     * @param callbackListener
     */
    public void showLikeDialog(Activity activity, SsjjHaiWaiParams param, String roleId, String serverId, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showLikeDialog", new Class[] { Activity.class, SsjjHaiWaiParams.class, String.class, String.class, SsjjHaiWaiListener.class }, activity, param, roleId, serverId, callbackListener);
    }

    /**
     * 获取 Firebase 数据
     *
     * @param activity
     * @param callBackListener
     */
    @Deprecated
    public void getFireBaseData(Context activity, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getFireBaseData", new Class[] { Context.class, SsjjHaiWaiListener.class }, activity, callBackListener);
    }

    /**
     * @param activity
     * @param pdata
     * @param callBackListener
     */
    public void showHFGame(Context activity, SsjjHaiWaiParams pdata, final SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showHFGame", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, activity, pdata, callBackListener);
    }

    /**
     * @param activity
     * @param callBackListener
     */
    public void getHFGameInfo(Context activity, final SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getHFGameInfo", new Class[] { Context.class, SsjjHaiWaiListener.class }, activity, callBackListener);
    }

    /**
     * @param activity
     * @param pdata
     * @param callBackListener
     */
    public void getCzkgInfo(Context activity, SsjjHaiWaiParams pdata, final SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getCzkgInfo", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, activity, pdata, callBackListener);
    }

    /**
     * 返回ssjjsy 各种数据
     *
     * @param context
     * @param callBackListener
     */
    public void getWelvarenData(Context context, final SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getWelvarenData", new Class[] { Context.class, SsjjHaiWaiListener.class }, context, callBackListener);
    }

    /**
     * 获取各种配置
     *
     * @param context
     * @param params
     * @param callBackListener
     */
    public void getSdkConfig(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getSdkConfig", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, params, callBackListener);
    }

    public void getSdkData(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getSdkData", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, params, callBackListener);
    }

    public boolean invoke(Context context, String funcName, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // Generic call into the extension module. funcName is passed along as data and is not used
        // for reflection here. Returns false when the result is not a Boolean.
        Object result = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "invoke", new Class[] { Context.class, String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, funcName, params, listener);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    public void openCzWebsite(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openCzWebsite", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, params, callBackListener);
    }

    public void openSdkWebview(Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openSdkWebview", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, params, callBackListener);
    }

    public void openSdkWebview(Context context, String url, String title, final SsjjHaiWaiListener callBackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openSdkWebview", new Class[] { Context.class, String.class, String.class, SsjjHaiWaiListener.class }, context, url, title, callBackListener);
    }

    public void openSdkWebview(Context context, String url, String title) {
        // The three-argument form has no listener and resolves to its own adapter overload.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openSdkWebview", new Class[] { Context.class, String.class, String.class }, context, url, title);
    }

    public void openRealNameRegisterDialog(Context context) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openRealNameRegisterDialog", new Class[] { Context.class }, context);
    }

    public void initRealNameConfig(JSONObject realNameConfig){
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "initRealNameConfig",new Class[] { JSONObject.class },realNameConfig);
    }

    public void showRealNameDialog(Context context,SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showRealNameDialog", new Class[] { Context.class,SsjjHaiWaiListener.class }, context, listener);
    }


    /**
     * 获取图片并裁剪
     *
     * @param activity
     * @param locationDirName
     * @param sysCallTitle
     * @param callbackListener
     */
    public void pickImageFromCrop(Activity activity, String locationDirName, String sysCallTitle, SsjjHaiWaiListener callbackListener) {
        // The crop and camera pickers each have an overload that adds a params object; both
        // resolve by Class array.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCrop", new Class[] { Activity.class, String.class, String.class, SsjjHaiWaiListener.class }, activity, locationDirName, sysCallTitle, callbackListener);
    }

    /**
     * 获取图片并裁剪（带压缩参数）
     *
     * @param activity
     * @param locationDirName
     * @param sysCallTitle
     * @param params
     * @param callbackListener
     */
    public void pickImageFromCrop(Activity activity, String locationDirName, String sysCallTitle, SsjjHaiWaiParams params, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCrop", new Class[] { Activity.class, String.class, String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, activity, locationDirName, sysCallTitle, params, callbackListener);
    }

    /**
     * 获取图片调用相机拍照
     *
     * @param activity
     * @param keepPageName
     * @param callbackListener
     */
    public void pickImageFromCamera(Activity activity, String keepPageName, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCamera", new Class[] { Activity.class, String.class, SsjjHaiWaiListener.class }, activity, keepPageName, callbackListener);
    }

    /**
     *  打开相机(带压缩参数)
     *
     * @param activity
     * @param keepPageName
     * @param params
     * @param callbackListener
     */
    public void pickImageFromCamera(Activity activity, String keepPageName, SsjjHaiWaiParams params, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCamera", new Class[] { Activity.class, String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, activity, keepPageName, params, callbackListener);
    }

    /**
     * 调用相册
     *
     * @param activity
     * @param callbackListener
     */
    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromLocal", new Class[] { Activity.class, SsjjHaiWaiListener.class }, activity, callbackListener);
    }

    /**
     * 评价引导弹框
     *
     * @param context
     * @param params
     * @param callbackListener
     */
    public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "storePraiseGuide", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, params, callbackListener);
    }

    /**
     * 评价引导弹框
     *
     * @param context
     * @param callbackListener
     */
    public void storePraiseGuide(Context context, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "storePraiseGuide", new Class[] { Context.class, SsjjHaiWaiListener.class }, context, callbackListener);
    }

    /**
     * 商店评分
     *
     * @param context
     * @param callbackListener
     */
    public void storePraise(Context context, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "storePraise", new Class[] { Context.class, SsjjHaiWaiListener.class }, context, callbackListener);
    }

    /**
     * @param activity
     */
    public void showNaverSdkFullBanner(Activity activity) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showNaverSdkFullBanner", new Class[] { Activity.class }, activity);
    }

    /**
     * @param params
     */
    public void checkPermissions(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "checkPermissions", new Class[] { Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class }, context, params, listener);
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public String getPlatSdkVersion() {
        // Answered locally from Version, with no module involved.
        return Version.getPlatSdkVersion();
    }

    /**
     * 注销用户
     *
     * @param activity
     * @param cancelListener
     */
    public void cancelUser(Context activity, SsjjHaiWaiListener cancelListener) {
        // Goes to the login module, not the extension module.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "cancelUser", new Class[] { Context.class, SsjjHaiWaiListener.class }, activity, cancelListener);
    }

    /**
     * @param context
     * @param callbackListener
     */
    public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "showRequestConsentModeDialog", new Class[] { Context.class, SsjjHaiWaiListener.class }, context, callbackListener);
    }

    /**
     * 绑定临时账号
     *
     * @param activity
     * @param callbackListener
     */
    public void bindTmpAccount(Context activity, SsjjHaiWaiListener callbackListener) {
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "bindTmpAccount", new Class[] { Context.class, SsjjHaiWaiListener.class }, activity, callbackListener);
    }

    /**
     * 设置客服状态回调
     *
     * @param callback
     */
    public void setCustomerServicesStateCallback(SsjjHaiWaiListener callback) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "setCustomerServicesStateCallback", new Class[] { SsjjHaiWaiListener.class }, callback);
    }

    /**
     * 更新客服中心的语言
     *
     * @param language
     */
    public void updateCustomerServiceLanguage(String language) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "updateCustomerServiceLanguage", new Class[] { String.class }, language);
    }

    public void setServerId(String serverId) {
        //log not null serverId.
        if (Ut.isStringValueFromGame(serverId)) {
            // Only a value passing the check updates AppInfo; the database record below stores
            // serverId as given.
            AppInfo.getInstance().setServerId(serverId);
        }

        //write into database
        SQLiteDatabase database = OverseasUserGameDataHelper.getDatabase();

        // Expects a logged-in user. Both user fields are read from getUserInfo(), which goes
        // through the login module twice and returns null when there is no user.
        GameDataRecord record = new GameDataRecord();
        record.suid = getUserInfo().suid;
        record.username = getUserInfo().username;
        record.clientId = AppInfo.getInstance().getClientId();
        record.serverId = serverId;
        OverseasUserGameDataHelper.save(database, record);
    }

    /**
     * Resolves the class once, falling back to BaseEventAdapterImpl when the platform class is
     * absent. It then creates the adapter with its no-arg constructor and looks up and invokes the
     * method. Any exception, including one thrown inside the adapter method, is printed and
     * dropped, and nothing is returned.
     */
    private void invokeEventModuleMethod(String methodName, Class[] paramTypes, Object... values) {
        try {
            if (mEventClass == null) {
                try {
                    mEventClass = Class.forName(CHILD_EVENT_CLASS_NAME);
                } catch (ClassNotFoundException e) {
                    mEventClass = BaseEventAdapterImpl.class;
                }
            }
            if (mEventAdapter == null) {
                mEventAdapter = (BaseEventAdapter) mEventClass.newInstance();
            }
            // getMethod finds only public methods, inherited ones included. If the loaded adapter
            // class lacks the method, NoSuchMethodException is printed and the call does nothing.
            Method method = mEventClass.getMethod(methodName, paramTypes);
            method.invoke(mEventAdapter, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login adapter is obtained through its class's static getInstance, not a new instance. If
     * loading the class, the static call or the cast to LoginPlugin fails, the class and the
     * instance switch to BaseLoginAdapterImpl together, so getMethod always runs on the class of
     * the object being invoked.
     */
    private Object invokeLoginModuleMethod(String methodName, Class[] paramTypes, Object... values) {
        try {
            if (mLoginAdapter == null) {
                try {
                    if (mLoginClass == null) {
                        mLoginClass = Class.forName(CHILD_LOGIN_CLASS_NAME);
                    }
                    mLoginAdapter = (LoginPlugin) Ut.invokeStaticMethod(CHILD_LOGIN_CLASS_NAME, "getInstance", "");
                } catch (Exception e) {
                    mLoginClass = BaseLoginAdapterImpl.class;
                    mLoginAdapter = BaseLoginAdapterImpl.getInstance();
                }
            }
            Method method = mLoginClass.getMethod(methodName, paramTypes);
            // Returns the module method's result. Primitive results come back boxed, which is why
            // isLogin tests for a Boolean.
            return method.invoke(mLoginAdapter, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns nothing. Unlike the other helpers, it catches only the named checked exceptions,
     * each printed on its own. An exception thrown inside the adapter method arrives wrapped in
     * InvocationTargetException and is printed as well.
     */
    private void invokeInitModuleMethod(String methodName, Class[] paramTypes, Object... values) {
        if (mInitClass == null) {
            try {
                mInitClass = Class.forName(CHILD_INIT_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                mInitClass = BaseInitSdkAdapterImpl.class;
            }
        }
        if (mInitAdapter == null) {
            try {
                mInitAdapter = (BaseInitAdapter)mInitClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        Method method = null;
        try {
            method = mInitClass.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            method.invoke(mInitAdapter, values);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to PayController when no platform pay class exists. Otherwise it follows the same
     * lazy class, instance, lookup and invoke steps as the other helpers, returning null on any
     * exception.
     */
    private Object invokePayModuleMethod(String methodName, Class[] paramTypes, Object... values) {
        try {
            if (mPayClass == null) {
                try {
                    mPayClass = Class.forName(CHILD_PAY_CLASS_NAME);
                } catch (ClassNotFoundException e) {
                    mPayClass = PayController.class;
                }
            }
            if (mPayAdapter == null) {
                mPayAdapter = (BasePay) mPayClass.newInstance();
            }
            Method method = mPayClass.getMethod(methodName, paramTypes);
            return method.invoke(mPayAdapter, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The fallback class here is BaseExtensionAdapter itself, created through newInstance like the
     * platform class would be.
     */
    private Object invokeExtensionModuleMethod(String methodName, Class[] paramTypes, Object... values) {
        try {
            if (mExtensionClass == null) {
                try {
                    mExtensionClass = Class.forName(CHILD_EXTENSION_CLASS_NAME);
                } catch (ClassNotFoundException e) {
                    mExtensionClass = BaseExtensionAdapter.class;
                }
            }
            if (mExtensionAdapter == null) {
                mExtensionAdapter = (BaseExtensionAdapter) mExtensionClass.newInstance();
            }
            Method method = mExtensionClass.getMethod(methodName, paramTypes);
            return method.invoke(mExtensionAdapter, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switches on the class-name constant. The init and event routes break and return null, while
     * login, extension and pay return the module's result. values is passed on as the same array,
     * since an Object[] given to a varargs parameter is not wrapped again. A name matching no case
     * returns null without calling any module.
     */
    private Object invokeSdkMethod(String className, String methodName, Class[] paramTypes, Object... values) {
        switch (className) {
            case CHILD_INIT_CLASS_NAME: {
                invokeInitModuleMethod(methodName, paramTypes, values);
                break;
            }
            case CHILD_LOGIN_CLASS_NAME: {
                return invokeLoginModuleMethod(methodName, paramTypes, values);
            }
            case CHILD_EVENT_CLASS_NAME: {
                invokeEventModuleMethod(methodName, paramTypes, values);
                break;
            }
            case CHILD_EXTENSION_CLASS_NAME: {
                return invokeExtensionModuleMethod(methodName, paramTypes, values);
            }
            case CHILD_PAY_CLASS_NAME: {
                return invokePayModuleMethod(methodName, paramTypes, values);
            }
        }
        return null;
    }
}
