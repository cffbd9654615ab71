/*
 * Starts the SDK on top of the store-level adapter, in three phases. applicationInit copies the
 * region and client credentials from the params, then starts the report module unless pure mode is
 * on. init fills any credentials still empty, does the main-thread setup, then runs the language,
 * resource, UI, game-config, payment and service initialisers in order on one background task.
 * initGameConfig turns the decoded server reply into flags held by InitConfigManager,
 * CustomUiManager, ThirdUIController and AppInfo. After login, pushFirebaseToken reads the push
 * flag that reply sets, so its outcome depends on whether the reply arrived first.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.AppEnvironment;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.priase.StorePraise;
import com.welvaren.base.plugin.base.extension.share.ShareAndLikeManager;
import com.welvaren.base.plugin.base.event.purchase.PurchaseEventTracker;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.limit.UserLimitHelper;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.MailboxInfoStore;
import com.welvaren.base.plugin.base.utils.ResourceManager;
import com.welvaren.base.plugin.base.utils.UrlStreamLoader;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.util.ThreadUtils;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.notification.NotificationChannelHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInitSdkAdapterImpl extends ThirdStoreInitAdapter {

    private static final String TAG = "BaseInitSdkAdapterImpl";

    /**
     * Refreshes the cached mail configuration on a ResourceManager worker. It loads a version
     * document, converts it from plist to JSON and compares its config_version with the saved one.
     * When compareVersions reports the remote one as newer, it downloads and stores the global and
     * mail documents.
     */
    protected static void getEmailConfig(final Context context) {
        ResourceManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UrlStreamLoader loader = new UrlStreamLoader();
                InputStream configVersionUrl = loader.load(ApiUrls.sEmailConfigVersionUrl);
                MailboxInfoStore storeVersion = new MailboxInfoStore(context);
                String localConfigVersion = storeVersion.toJsonFromPlist(configVersionUrl);
                // Stays empty when the version document cannot be parsed or has no config_version;
                // in that case the else branch writes nothing.
                String serverConfigVersion = "";
                try {
                    JSONObject jsonObject = new JSONObject(localConfigVersion);
                    if (jsonObject.has("config_version")) {
                        serverConfigVersion = jsonObject.getString("config_version");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String saveVersion = storeVersion.getSavedValue(context, "config_version");
                // A positive result means the remote version is newer; how an empty string orders
                // is left to compareVersions.
                int result = storeVersion.compareVersions(serverConfigVersion, saveVersion);
                // The new version is saved only after the global and mail files are fetched and
                // stored.
                if (result > 0) {
                    InputStream globalinfoJson = new UrlStreamLoader().load(ApiUrls
                            .sEmailConfigGlobalUrl);
                    InputStream mailinfoJson = new UrlStreamLoader().load(ApiUrls
                            .sEmailConfigEmailUrl);
                    String globalJson = storeVersion.toJsonFromPlist(globalinfoJson);
                    String emailJson = storeVersion.toJsonFromPlist(mailinfoJson);
                    System.out.println("globalJson" + globalJson);
                    System.out.println("emailJson" + emailJson);
                    // Both documents are saved without any check; the null check below only
                    // decides whether config_version advances. If either download fails, the
                    // stored version stays old and the next run sees a newer remote version again
                    // and refetches.
                    storeVersion.saveValue(context, "config_global", globalJson);
                    storeVersion.saveValue(context, "config_mailinfo", emailJson);
                    if (globalinfoJson != null && mailinfoJson != null) {
                        storeVersion.saveValue(context, "config_version", serverConfigVersion);
                    }
                } else {
                    System.out.println("没有更新");
                    // When the remote version is not newer it is still written back, so the saved
                    // value tracks the server, but only if one was read.
                    if (!Ut.isStringEmpty(serverConfigVersion)) {
                        storeVersion.saveValue(context, "config_version", serverConfigVersion);
                    }
                }

            }
        });
    }

    /**
     * Seeds CustomUiManager from the local configuration. is_default_protocol_checked starts as
     * true here and is later overwritten by the open_checked_guide handling in initGameConfig,
     * since the game-config request is started after this step.
     */
    private void initCustomUiData(Context context) {
        CustomUiManager.addData("is_open_examine_mode", WelvarenLocalConfig.sIsOpenExamineMode);
        CustomUiManager.addData("user_agreement_url", WelvarenLocalConfig.sUserAgreementUrl);
        CustomUiManager.addData("user_privacy_url", WelvarenLocalConfig.sUserPrivacyUrl);
        CustomUiManager.addData("cancel_user_protocol_url", WelvarenLocalConfig.sCancelUserProtocolUrl);
        CustomUiManager.addData("department", WelvarenLocalConfig.sDepartment);
        CustomUiManager.addData("sdk_type", AppEnvironment.getSdkType());
        CustomUiManager.addData("is_default_protocol_checked", true);
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        // With null params the credential copy is skipped, but the rest of application start-up
        // still runs.
        if (params != null) {
            Region.setRegion(params.getStringParam("region"));
            AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
        }

        // The region is set before super runs, so the parent's ThirdSdkControlCenter.initialize
        // sees it through Region.getThirdSdkPrefConfigByRegion.
        super.applicationInit(context, params);

        // In pure mode the report module is never initialised, though initGameConfig's error paths
        // and release still call ReportManager.
        if (!WelvarenLocalConfig.sIsUsePureMode) {
            Map<String, Object> reportParams = new HashMap<>();
            reportParams.put("apmReportUrl", ApiUrls.sApmUrl);
            reportParams.put("dcsReportUrl", ApiUrls.sDcsReportUrl);
            reportParams.put("isOpenApm", true);
            reportParams.put("isOpenYd", true);
            reportParams.put("isOpenDcs", true);
            ReportManager.getInstance().init(context, reportParams);
        } else {
            Ut.logBaseI(TAG, "纯净模式，不初始化日志上报模块");
        }
        SdkManager.getInstance().initEvent(context);
    }

    @Override
    public void init(final Context context, final SsjjHaiWaiParams params) {
        // Super runs first, so the store pay listeners and the background Google setup start
        // before anything below.
        super.init(context, params);
        Ut.logBaseI(TAG, "sdk ver: " + Version.getSdkShellVersion());
        Ut.logBaseI(TAG, "plat ver: " + Version.getPlatSdkVersion());
        Ut.logBaseI(TAG, "common ver: " + Version.getBaseCommonVersion());

        // Fills region and credentials only where applicationInit left them empty, so values set
        // at application start win. For example, a region already set there is kept even if these
        // params carry a different one.
        if (params != null) {
            if (Ut.isStringEmpty(Region.getRegion())) {
                Region.setRegion(params.getStringParam("region"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientId())) {
                AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientKey())) {
                AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
            }
        }

        // Runs on the caller's thread before the background task, so AppInfo is initialised before
        // initGameConfig asks it for the common request info.
        initInMainThread(context);

        // The steps run in this fixed order inside one try block. Any throwable skips every later
        // step; for example, if building the game-config request throws, the common params,
        // colours, pay config and the remaining steps never run.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化语言
                    BaseLanguageUtils.init(context);
                    //初始化资源
                    BaseResourceUtils.init(context);
                    //初始化自定义UI数据
                    initCustomUiData(context);
                    //获取游戏配置文件
                    initGameConfig(context);
                    //初始化公共请求参数
                    CommonParamsManager.getInstance().init();
                    //初始化界面颜色配置
                    ColorConfig.init(context);
                    //计费模块初始化
                    SdkManager.getInstance().initPayConfig(context);
                    //初始化账号限制
                    UserLimitHelper.loadLimitPlugin();
                    //初始化应用评价管理
                    StorePraise.init(context);
                    //客服信息初始化
                    SdkManager.getInstance().initCustomerService(context);
                    //对外的分享和email支持
                    ShareAndLikeManager.initDefaultConfig();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs once login has finished. Super starts the ad SDK with the context cast to Activity, so
     * the context must be an Activity. After that come the customer-service and third-party pay
     * config requests, purchase tracking, the assistant and app-info updates, and the push-token
     * report.
     */
    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);
        //获取客服配置信息
        CustomerServiceCenter.requestServiceInfo();
        //获取第三方支付的服务端配置
        SdkManager.getInstance().getThirdPayServerConfig(context);
        //购买打点初始化
        PurchaseEventTracker.getInstance().init(context);
        //登录后更新助手数据
        SdkManager.getInstance().updateUserInfoToAssistant();
        //更新应用信息到SDK
        SdkManager.getInstance().updateAppInfoToSDK();
        //上报Firebase推送的token
        pushFirebaseToken();
    }

    /**
     * Holds the set-up steps that take the context directly. The image picker receives the context
     * only when it is an Activity, and the notification channel is created only when Google Play
     * services are available. The permission request's result is only logged.
     */
    private void initInMainThread(Context context) {
        // Any throwable is swallowed, so a failure skips the remaining steps here while init goes
        // on to the background task.
        try {
            //初始化应用信息（目前是运营统计信息）
            AppInfo.getInstance().init(context);
            //初始化上下文（一些类内部要求提供Activity做为上下文）
            if (context instanceof Activity) {
                ImagePicker.getInstance().setActivity((Activity) context);
            }

            if (GoogleEntry.getInstance().IsPlayServicesAvailable(context)) {
                NotificationChannelHelper.createDefaultChannel(context);
            }
            //申请权限
            com.welvaren.base.plugin.base.extension.permission.PermissionRequester.request(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                    Ut.logBaseI("申请结果：" + code);
                }
            });
        } catch (Throwable ignored) {
        }

    }

    /**
     * Posts the common headers and params to the game-config URL. On a transport failure or an
     * unparsable reply it reports error 302005, and on a failed reply 202004; either way every
     * flag keeps its current value. On success each known key sets state, with a default used when
     * the key is absent.
     */
    public void initGameConfig(Context context) {
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .url(ApiUrls.sGameConfigUrl)
                .method(HttpRequest.HttpMethod.POST)
                .headers(params.getHeaders())
                .params(params.getParams())
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("配置接口访问错误");
                ReportManager.getInstance().reportError(302005,
                        error.getCode(), error.getMessage(), request);
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                String body = response.getBody();

                Ut.logBaseI(TAG, "getGameConfigTask: " + body);
                ResultParser.parseDecodedObjectResult(body, new ResultParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().reportError(302005,
                                e.getMessage(), request);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jsonObject) {
                        ReportManager.getInstance().reportError(202004,
                                msg, request);
                    }

                    @Override
                    public void onSuccess(JSONObject data) {

                        // Praise and mock guides can only be switched off here. An absent key
                        // reads as yes and leaves the flag unchanged, while a value such as "NO"
                        // turns it off.
                        if ("no".equalsIgnoreCase(Ut.getJsonString(data, "open_praise_guide", "yes"))) {
                            InitConfigManager.getInstance().setPraiseGuideOpen(false);
                        }

                        if ("no".equalsIgnoreCase(Ut.getJsonString(data, "open_mock_guide", "yes"))) {
                            InitConfigManager.getInstance().setMockGuideOpen(false);
                        }

                        // Reads from the nested open_direct_guide object, under a key decoded from
                        // a Base64 literal. This guide can only be switched on; an absent key
                        // falls back to no.
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(Ut.getJsonObject(data, "open_direct_guide"),
                                Ut.decodeBase64ToString("b3Blbl92ZXJpZnlfY2FwdGNoYQ=="), "no"))) {
                            InitConfigManager.getInstance().setDirectGuideOpen(true);
                        }

                        // Privacy and checked guides are set on every success, with the local
                        // configuration as the default. For example, with no open_privacy_guide
                        // key and the local show-protocol flag true, the guide is set open.
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_privacy_guide",
                                WelvarenLocalConfig.sIsShowProtocolView ? "yes" : "no"))) {
                            InitConfigManager.getInstance().setPrivacyGuideOpen(true);
                        } else {
                            InitConfigManager.getInstance().setPrivacyGuideOpen(false);
                        }

                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_checked_guide",
                                WelvarenLocalConfig.sDefaultProtocolChecked ? "yes" : "no"))) {
                            // Also overwrites the is_default_protocol_checked value seeded by
                            // initCustomUiData, keeping the UI default in step with this flag.
                            InitConfigManager.getInstance().setCheckedGuideOpen(true);
                            CustomUiManager.addData("is_default_protocol_checked", true);
                        } else {
                            InitConfigManager.getInstance().setCheckedGuideOpen(false);
                            CustomUiManager.addData("is_default_protocol_checked", false);
                        }

                        // Absent URLs are stored as empty strings, replacing any earlier value.
                        InitConfigManager.getInstance().setRePUrl(Ut.getJsonString(data, "re_p_url", ""));
                        InitConfigManager.getInstance().setWebPUrl(Ut.getJsonString(data, "web_p_url", ""));

                        SdkManager.getInstance().parseCustomerServiceTypeData(context, data);
                        SdkManager.getInstance().initRealNameConfig(Ut.getJsonObject(data, "open_rns_guide"));

                        // With fb_app_id present, the id itself is passed as the facebook value;
                        // without it the literal localControl is passed, and ThirdUIController
                        // decides what either means.
                        if (data.has("fb_app_id")) {
                            String fbId = data.optString("fb_app_id");
                            ThirdUIController.getInstance().setLoginBtnShowByService("facebook", fbId);
                        } else {
                            ThirdUIController.getInstance().setLoginBtnShowByService("facebook", "localControl");
                        }

                        // Each of these buttons gets the raw server string, or an empty string
                        // when its key is absent.
                        ThirdUIController.getInstance().setLoginBtnShowByService("apple",
                                Ut.getJsonString(data, "open_apple_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("google",
                                Ut.getJsonString(data, "open_google_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("twitter",
                                Ut.getJsonString(data, "open_twitter_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("vk",
                                Ut.getJsonString(data, "open_vk_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("huawei",
                                Ut.getJsonString(data, "open_hw_login", ""));
                        // Consent-mode collection can only be switched on by this reply, never
                        // off.
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_gl_cs_model", "no"))) {
                            AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
                        }

                        //默认关闭
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(data, "open_firebase_push", "no"))) {
                            // pushFirebaseToken reads this flag after login, so if this reply
                            // lands after login, that check sees the earlier value.
                            InitConfigManager.getInstance().setFirebasePushOpen(true);
                        } else {
                            InitConfigManager.getInstance().setFirebasePushOpen(false);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void release() {
        // The parent releases the third-party SDKs before the report module is released.
        super.release();
        ReportManager.getInstance().release();
    }

    /**
     * 上报Firebase推送token
     */
    private void pushFirebaseToken() {
        // Depends on the flag from initGameConfig. When it is on, a token is requested and, only
        // for result code 0 with a non-empty token, posted with the common request info as
        // firebase_token. Every failure path only logs; nothing is retried.
        if (InitConfigManager.getInstance().isFirebasePushOpen()) {
            Ut.logBaseI(TAG, "后台配置接入平台Firebase推送");
            GoogleEntry.getInstance().getFirebaseToken(new com.welvaren.third.callback.ResultCallback() {
                @Override
                public void onCallback(int resultCode, String message, ParamBag data) {
                    if (resultCode == 0) {
                        String firebaseToken = data.getString("firebaseToken");
                        if (!Ut.isStringEmpty(firebaseToken)) {
                            Ut.logBaseI(TAG, "获取Firebase推送token成功，进行上报");
                            // Request info is built inside the callback, so the post carries
                            // AppInfo's values at the time the token arrives.
                            final RequestParams urlParamEntity = AppInfo.getInstance().getCommonHttpRequestInfo("");
                            final HttpRequest httpRequest = new HttpRequest.Builder()
                                    .url(ApiUrls.sPushTokenUrl)
                                    .method(HttpRequest.HttpMethod.POST)
                                    .headers(urlParamEntity.getHeaders())
                                    .params(urlParamEntity.getParams())
                                    .addParam("firebase_token", firebaseToken)
                                    .build();
                            HttpHelper.getInstance().execute(httpRequest, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResponse2 response) {
                                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            Ut.logBaseI(TAG, "上报Firebase推送token成功: " + data);
                                        }

                                        @Override
                                        public void onFailed(String errorMsg, JSONObject data) {
                                            Ut.logBaseE(TAG, "上报Firebase推送token失败： " + errorMsg);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseE(TAG, "上报Firebase推送token异常： " + e.getMessage());
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(HttpError error) {
                                    Ut.logBaseE(TAG, "上报Firebase推送token异常： " + error.getMessage());
                                }
                            });
                        } else {
                            Ut.logBaseE(TAG, "获取Firebase推送token失败, token为空");
                        }
                    } else {
                        Ut.logBaseE(TAG, "获取Firebase推送token失败, 获取不到token");
                    }
                }
            });
        } else {
            Ut.logBaseI(TAG, "后台配置不接入平台Firebase推送");
        }
    }

}
