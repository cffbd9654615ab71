/*
 * Fills the SDK's local settings from static fields of a game config class. load tries to create
 * the platform subclass by name and falls back to this base class. It then stores the context and
 * config class name and runs three hooks in order: static fields, metadata, saved paths. Each
 * applicationInit or init call repeats the whole load, so a later call overwrites the values of an
 * earlier one.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.utils.Ut;

/**
 * Local SDK settings. Each static field sXxx is read from the static field xxx of the game's
 * config class (getPlatformConfigClassName), or keeps its default when that field is absent.
 * The platform subclass WelvarenPlatLocalConfig, when present, supplies the hooks.
 */
public class WelvarenLocalConfig {

    /**
     * If this class is missing, cannot be instantiated, or is not a WelvarenLocalConfig, the catch
     * in load uses the base class instead.
     */
    private static final String PLAT_CONFIG_CLASS_NAME = "com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig";

    /**
     * Set by load before the hooks run, so subclass hooks can use it.
     */
    protected static Context sContext;
    /**
     * This class name is passed to every static-field lookup here, and ColorConfig.init reads it
     * too.
     */
    protected static String sConfigClass;

    public static String sDomainName = "";
    public static String sApiPrefix = "";
    public static String sDepartment = "";
    public static String sNewPlat = "";
    public static String sPlatformClientKey = "";
    public static String sThirdSdkConfig = "";
    public static String sUserAgreementUrl = "";
    public static String sUserPrivacyUrl = "";
    public static String sCancelUserProtocolUrl = "";
    /**
     * This and sGameTime default to null rather than "", and null is also the fallback passed when
     * they are read.
     */
    public static String sLevelQueue;
    public static String sGameTime;
    public static String sInstallPreserveQueue = "";
    public static String sRolePreserveQueue = "";
    public static String sDefaultCurrencyCode = "";
    public static String sTranslateType = "";
    public static String sIosClientId = "";
    public static String sFbPageId = "";
    public static String sFbLikeUrl = "";
    public static String sFbShareImageUrl = "";
    public static String sFbShareLink = "";
    /**
     * initSavedPathConfig resets this on every load unless a subclass overrides that hook.
     */
    public static String sAccountSavedPathPrefix = "/welvaren/bin/";
    public static String sUidSavedPath = "";
    public static int sWebviewOrientation = 0;

    public static boolean sIsUsePureMode;
    public static boolean sIsOpenExamineMode;
    public static boolean sIsShowProtocolView = true;
    public static boolean sDefaultProtocolChecked = true;
    public static boolean sIsUseAfPurchaseEvent = true;
    public static boolean sUseGoogleSilentLogin;
    public static boolean sUseHWSilentLogin;
    public static boolean sLoginThirdAccountAfterAutoFailed;
    public static boolean sShowWelBackToast = true;
    public static boolean sShowWelBackViewWhenFirstLogin;
    public static boolean sShowBoundTempAccountAutoLoginFailedToast = true;
    public static boolean sAutoShowTempWelBackView = true;
    public static boolean sUnifyWelbackView;

    public static void applicationInit(Context context) {
        load(context);
    }

    public static void init(Context context) {
        load(context);
    }

    private static void load(Context context) {
        WelvarenLocalConfig config;
        try {
            // The subclass needs an accessible no-argument constructor for newInstance to succeed.
            config = (WelvarenLocalConfig) Class.forName(PLAT_CONFIG_CLASS_NAME).newInstance();
        } catch (Exception e) {
            config = new WelvarenLocalConfig();
        }
        // sConfigClass must be set before the hooks, because str and bool pass it to every lookup.
        sContext = context;
        sConfigClass = config.getPlatformConfigClassName();
        // The order matters: a later hook can overwrite a value that initStaticFieldConfig set.
        config.initStaticFieldConfig();
        config.initMetaDataConfig();
        config.initSavedPathConfig();
    }

    private static String str(String name, String def) {
        return Ut.getStaticStringField(sConfigClass, name, def);
    }

    private static boolean bool(String name, boolean def) {
        return Ut.getStaticBooleanField(sConfigClass, name, def);
    }

    /**
     * Each fallback passed here matches the field's initial value, for example true for
     * isShowProtocolView and false for isUsePureMode.
     */
    protected void initStaticFieldConfig() {
        sDomainName = str("domainName", "");
        sApiPrefix = str("apiPrefix", "");
        sDepartment = str("department", "");
        sNewPlat = str("newPlat", "");
        sPlatformClientKey = str("platformClientKey", "");
        sThirdSdkConfig = str("thirdSdkConfig", "");
        sUserAgreementUrl = str("userAgreementUrl", "");
        sUserPrivacyUrl = str("userPrivacyUrl", "");
        sCancelUserProtocolUrl = str("cancelUserProtocolUrl", "");
        sLevelQueue = str("levelQueue", null);
        sGameTime = str("gameTime", null);
        sInstallPreserveQueue = str("installPreserveQueue", "");
        sRolePreserveQueue = str("rolePreserveQueue", "");
        sDefaultCurrencyCode = str("defaultCurrencyCode", "");
        sTranslateType = str("translateType", "");
        sIosClientId = str("iosClientId", "");
        sFbPageId = str("fbPageId", "");
        sFbLikeUrl = str("fbLikeUrl", "");
        sFbShareImageUrl = str("fbShareImageUrl", "");
        sFbShareLink = str("fbShareLink", "");
        // Read as an int, with 0 passed as the fallback.
        sWebviewOrientation = Ut.getStaticIntegerField(sConfigClass, "webviewOrientation", 0);
        sIsUsePureMode = bool("isUsePureMode", false);
        sIsOpenExamineMode = bool("isOpenExamineMode", false);
        sIsShowProtocolView = bool("isShowProtocolView", true);
        sDefaultProtocolChecked = bool("defaultProtocolChecked", true);
        sIsUseAfPurchaseEvent = bool("isUseAfPurchaseEvent", true);
        sUseGoogleSilentLogin = bool("useGoogleSilentLogin", false);
        sUseHWSilentLogin = bool("useHWSilentLogin", false);
        sLoginThirdAccountAfterAutoFailed = bool("loginThirdAccountAfterAutoFailed", false);
        sShowWelBackToast = bool("showWelBackToast", true);
        sShowWelBackViewWhenFirstLogin = bool("showWelBackViewWhenFirstLogin", false);
        sShowBoundTempAccountAutoLoginFailedToast = bool("showBoundTempAccountAutoLoginFailedToast", true);
        sAutoShowTempWelBackView = bool("autoShowTempWelBackView", true);
        sUnifyWelbackView = bool("unifyWelbackView", false);
    }

    /**
     * Empty in the base class; a platform subclass can override it to adjust settings after the
     * static fields are read.
     */
    protected void initMetaDataConfig() {
    }

    /**
     * Restores the base paths on every load.
     */
    protected void initSavedPathConfig() {
        sAccountSavedPathPrefix = "/welvaren/bin/";
        sUidSavedPath = "";
    }

    /**
     * Returns "" in the base class, which makes ColorConfig.init skip its overrides; a subclass
     * returns the game config class name.
     */
    protected String getPlatformConfigClassName() {
        return "";
    }
}
