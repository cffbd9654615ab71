/*
 * Derives every site host and URL from WelvarenLocalConfig.sDomainName, in a demo or normal form,
 * and then starts BGP. init(Context) checks for a marker file. init(Context, boolean) forces demo
 * mode if it was found, runs initSites, calls ApiUrls.init, disables BGP in pure mode and finally
 * calls BgpManager.init. Order matters: initUrls embeds the hosts that initHosts sets, and
 * BgpManager reads the backup and route fields. All results are public static fields, so a failure
 * partway through leaves earlier fields set and later ones unassigned.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.plugin.base.init.net.WelvarenPlatNetConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.storage.FileUtils2;

import java.io.File;

public class SiteConfig {
    public static String sApiSite;
    public static String sBgpHost;
    public static String sBgpRouteSite1;
    public static String sBgpRouteSite2;
    public static String sBgpRouteSite3;
    public static String sDcsSite;
    /**
     * Set only by init(Context); it then forces demo mode on every later init call.
     */
    private static boolean sIsDebugFileExists;
    private static boolean sIsDemo;
    public static boolean sIsUseBgp;
    public static String sMainApiSiteHost;
    public static String sMobileSite;
    public static String sProtocolSite;
    public static String sPsgwSite;
    public static String sPsgwSiteBgpHost;
    public static String sPsgwSiteHost;
    public static String sRedireceSite;
    public static String sWebRechargeWebsite;
    public static String sWebVipCenterSite;
    public static String sYDBgpHost;
    public static String sYDSiteHost;

    static {
        sIsDemo = false;
        sIsDebugFileExists = false;
        // Starts true; only pure mode switches it off, and nothing switches it back on.
        sIsUseBgp = true;
    }

    /**
     * Uses fixed hosts when the domain contains a given substring and otherwise prefixes the
     * domain. This runs in both demo and normal mode.
     */
    private static void initYdHosts() {
        if (WelvarenLocalConfig.sDomainName.contains(Ut.decodeBase64ToString("NDM5OQ=="))) {
            sYDSiteHost = Ut.decodeBase64ToString("eS40Mzk5ZGF0YS5jb20=");
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsuNDM5OWRhdGEuY29t");
            return;
        }
        sYDSiteHost = Ut.decodeBase64ToString("eS4=") + WelvarenLocalConfig.sDomainName;
        sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsu") + WelvarenLocalConfig.sDomainName;
    }

    private static void initSites(Context context, boolean isDemo) {
        initHosts(isDemo);
        initUrls(context, isDemo);
        initPlatNetConfig(context, isDemo);
        initBgpHosts(isDemo);
    }

    private static void initHosts(boolean isDemo) {
        if (isDemo) {
            sMainApiSiteHost = Ut.decodeBase64ToString("YXBpLWRlbW8u") + WelvarenLocalConfig.sDomainName;
            sPsgwSiteHost = Ut.decodeBase64ToString("cHNndy1kZW1vLg==") + WelvarenLocalConfig.sDomainName;
        } else {
            // A non-empty sApiPrefix replaces the default prefix, so the main host is always
            // prefix + "." + domain.
            String sApiSiteHost = WelvarenLocalConfig.sApiPrefix;
            String apiPrefix = Ut.decodeBase64ToString("YXBp");
            if (!Ut.isStringEmpty(sApiSiteHost)) {
                apiPrefix = sApiSiteHost;
            }
            sMainApiSiteHost = apiPrefix + "." + WelvarenLocalConfig.sDomainName;
            sPsgwSiteHost = Ut.decodeBase64ToString("cHNndy4=") + WelvarenLocalConfig.sDomainName;
            sPsgwSiteBgpHost = Ut.decodeBase64ToString("cHNndy1iYWsu") + WelvarenLocalConfig.sDomainName;
        }
        initYdHosts();
    }

    private static void initBgpRoutes() {
        ApiUrls.init();
    }

    private static void initUrls(Context context, boolean isDemo) {
        // Depends on initHosts having run; sRedireceSite below appends a path to sApiSite, so it
        // must come after that line.
        sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + sMainApiSiteHost + "/";
        sPsgwSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + sPsgwSiteHost + "/";
        if (isDemo) {
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLmRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
            sWebVipCenterSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50LWRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
        } else {
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLg==") + WelvarenLocalConfig.sDomainName + "/";
            sWebVipCenterSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50Lg==") + WelvarenLocalConfig.sDomainName + "/";
        }
        sWebRechargeWebsite = Ut.decodeBase64ToString("aHR0cHM6Ly93ZWIu") + WelvarenLocalConfig.sDomainName + "/";
        sProtocolSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5Lg==") + WelvarenLocalConfig.sDomainName + "/";
        sRedireceSite = sApiSite + Ut.decodeBase64ToString("c2VydmljZS91c2VyL2NhbGxiYWNr");
        sDcsSite = Ut.decodeBase64ToString("aHR0cHM6Ly9kcGRjcy4=") + WelvarenLocalConfig.sDomainName + "/";
    }

    private static void initBgpHosts(boolean isDemo) {
        // Exceptions are caught here, so a failure leaves the backup and route fields with their
        // earlier values rather than reaching init's handler.
        try {
            if (isDemo) {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay5kZW1vLg==") + WelvarenLocalConfig.sDomainName;
                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXBlYXQuY29tLw==");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXRyeS5jb20v");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZWxheS5jb20v");
            } else {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay4=") + WelvarenLocalConfig.sDomainName;
                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlcGVhdC5jb20v");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJldHJ5LmNvbS8=");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlbGF5LmNvbS8=");
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    // Instantiated reflectively so the platform-specific network config can apply its own settings.
    private static void initPlatNetConfig(Context context, boolean isDemo) {
        try {
            // A failure is only logged, so initSites still goes on to set the backup hosts.
            WelvarenPlatNetConfig.class.getConstructor(new Class[]{Context.class, Boolean.TYPE}).newInstance(new Object[]{context, Boolean.valueOf(isDemo)});
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    public static void init(Context context) {
        // A marker file in external storage switches the hosts to their demo variants.
        sIsDebugFileExists = FileUtils2.isPathExists(Ut.getExStorageRootPath(context) + File.separator + Ut.decodeBase64ToString("c3Nqal9uZXRfZGVidWcuanBn"));
        // Passes the stored sIsDemo, so a demo choice from an earlier init(Context, true) call
        // carries over.
        init(context, sIsDemo);
    }

    public static void init(Context context, boolean isDemo) {
        // The marker file overrides a caller's false, and sIsDemo records the final choice.
        if (sIsDebugFileExists) {
            isDemo = true;
        }
        sIsDemo = isDemo;
        // If any step throws, the rest, including BgpManager.init, is skipped and the exception is
        // only logged.
        try {
            initSites(context, isDemo);
            initBgpRoutes();
            // Switched off before BgpManager.init, which then returns without configuring either
            // client.
            if (WelvarenLocalConfig.sIsUsePureMode) {
                sIsUseBgp = false;
            }
            BgpManager.init(context);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }
}
