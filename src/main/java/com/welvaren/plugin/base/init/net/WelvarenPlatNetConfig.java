package com.welvaren.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.utils.Ut;

import java.net.URI;

/**
 * Platform network settings, applied by SiteConfig after it builds the sites. When the system
 * property welvaren.backend.url names a backend (e.g. http://127.0.0.1:PORT/), every site points
 * at it, each under its own path, and BGP routing stays off. Unset, the sites stay as built.
 */
public class WelvarenPlatNetConfig {

    public static final String BACKEND_URL_PROPERTY = "welvaren.backend.url";

    public WelvarenPlatNetConfig(Context context, boolean isDemo) {
        String base = System.getProperty(BACKEND_URL_PROPERTY);
        if (Ut.isStringEmpty(base)) {
            return;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        String oldApiSite = SiteConfig.sApiSite;
        SiteConfig.sApiSite = base + "api/";
        SiteConfig.sPsgwSite = base + "psgw/";
        SiteConfig.sDcsSite = base + "dcs/";
        SiteConfig.sMobileSite = base + "mobile/";
        SiteConfig.sWebVipCenterSite = base + "payment/";
        SiteConfig.sWebRechargeWebsite = base + "web/";
        SiteConfig.sProtocolSite = base + "privacy/";
        SdkServerConfig.backendUrl = SiteConfig.sApiSite;
        if (SiteConfig.sRedireceSite != null && oldApiSite != null && SiteConfig.sRedireceSite.startsWith(oldApiSite)) {
            SiteConfig.sRedireceSite = SiteConfig.sApiSite + SiteConfig.sRedireceSite.substring(oldApiSite.length());
        }
        URI uri = URI.create(base);
        String host = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        SiteConfig.sMainApiSiteHost = host;
        SiteConfig.sPsgwSiteHost = host;
        SiteConfig.sIsUseBgp = false;
    }
}
