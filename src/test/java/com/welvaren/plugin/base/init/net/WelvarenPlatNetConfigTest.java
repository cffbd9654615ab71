/*
 * Checks that SiteConfig.init builds every site and API URL from one of two sources. When the
 * system property WelvarenPlatNetConfig.BACKEND_URL_PROPERTY is set, every collected URL must
 * start with the local backend base. When it is not set, every URL must contain the domain from
 * WelvarenLocalConfig and nothing of the local address. urls() collects the URLs by reflection
 * from SiteConfig and ApiUrls, so matching fields added later are checked without changing the
 * test. All of these values are static, so the second init must overwrite every value the first
 * one set.
 */
package com.welvaren.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelvarenPlatNetConfigTest {
    /**
     * The trailing slash matters: expected URLs are built by appending paths, e.g. BASE +
     * "api/game/config".
     */
    private static final String BASE = "http://127.0.0.1:1/";

    /**
     * Every URL of SiteConfig and ApiUrls (name, value), but the BGP routers, which are not domain
     * sites, and the terms page, a fixed address in WelvarenPlatUrlConfig.
     */
    private static List<String[]> urls() throws Exception {
        List<String[]> urls = new ArrayList<>();
        for (Class<?> c : new Class<?>[]{SiteConfig.class, ApiUrls.class}) {
            // getFields returns only public fields, so non-public URL fields are never checked
            // here.
            for (Field f : c.getFields()) {
                String name = f.getName();
                // matches() must match the whole name, so only names ending in Site, site or Url
                // pass: sApiSite is collected, but sMainApiSiteHost is not and is asserted
                // separately.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && name.matches(".*(Site|site|Url)")
                        && !name.startsWith("sBgpRoute") && !"sUserAgreementUrl".equals(name)) {
                    // Passing null to get is valid here because the filter above admits only
                    // static fields.
                    urls.add(new String[]{f.getName(), (String) f.get(null)});
                }
            }
        }
        return urls;
    }

    @Test
    public void theSettingPointsEveryUrlAtTheBackendAndWithoutItTheSitesStayOnTheDomain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WelvarenLocalConfig.applicationInit(context);
        // The property is set only around the first init and cleared in finally, so even a failing
        // init cannot leave it in place for the second init or for other tests.
        System.setProperty(WelvarenPlatNetConfig.BACKEND_URL_PROPERTY, BASE);
        try {
            SiteConfig.init(context);
        } finally {
            System.clearProperty(WelvarenPlatNetConfig.BACKEND_URL_PROPERTY);
        }
        List<String[]> urls = urls();
        // This lower bound stops the loop from passing with nothing checked if the name filter
        // ever matches no fields.
        assertTrue(urls.size() > 80);
        for (String[] url : urls) {
            assertTrue(url[0] + " " + url[1], url[1].startsWith(BASE));
        }
        assertEquals(BASE + "api/game/config", ApiUrls.sGameConfigUrl);
        // The host is the base without its scheme and trailing slash.
        assertEquals("127.0.0.1:1", SiteConfig.sMainApiSiteHost);
        assertFalse(SiteConfig.sIsUseBgp);

        // The second init runs without the property and is expected to rebuild every URL from the
        // domain.
        SiteConfig.init(context);
        String domain = WelvarenLocalConfig.sDomainName;
        assertEquals("YOUR_DOMAIN_NAME", domain);
        for (String[] url : urls()) {
            // Requiring the domain followed by "/" means the domain must end the host part, not
            // just appear somewhere in the URL.
            assertTrue(url[0] + " " + url[1], url[1].contains(domain + "/") && !url[1].contains("127.0.0.1"));
        }
        assertTrue(SiteConfig.sMainApiSiteHost.endsWith("." + domain));
        // The API URLs are expected to be sApiSite plus a relative path, e.g. sApiSite +
        // "game/config".
        assertTrue(SiteConfig.sApiSite.endsWith(SiteConfig.sMainApiSiteHost + "/"));
        assertEquals(SiteConfig.sApiSite + "game/config", ApiUrls.sGameConfigUrl);
        assertEquals(SiteConfig.sApiSite + "user/entry/login", ApiUrls.sAccountLoginUrl);
    }
}
