/*
 * Routes API traffic to backup hosts by configuring one of two BGP client libraries and rewriting
 * request URLs with whichever one is active. init picks the second-generation BgpClient when its
 * proxy class loads; otherwise it configures the shared SsjjBgp instance, whose RouteRequestImpl
 * fetches and parses router lists. init depends on SiteConfig's host fields and ApiUrls' route
 * URLs, so SiteConfig.init must fill those first. transformBgpUrl makes the same client choice on
 * every call.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.IRouterRequest;
import com.lanvelor.common.bgp.ReserveHost;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpManager {
    /**
     * Created when the class loads, even if BGP ends up disabled; getSsjjBgp hides it in that
     * case.
     */
    private static final SsjjBgp overseasBgp = SsjjBgp.create("overseas");

    /**
     * Reads VERSION by class name with null as the fallback; only the exact string "3.0.0" lets
     * transformBgpUrl use this client.
     */
    private static boolean isSupportedBgpVersion() {
        String version = Ut.getStaticStringField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        return !Ut.isStringEmpty(version) && "3.0.0".equals(version);
    }

    /**
     * Returns null whenever sIsUseBgp is false, so callers must check for null.
     */
    public static SsjjBgp getSsjjBgp() {
        if (SiteConfig.sIsUseBgp) {
            return overseasBgp;
        }
        return null;
    }

    public static void init(Context context) {
        if (!SiteConfig.sIsUseBgp) {
            return;
        }
        // Each of the three host groups gets one router URL, and the early return means the
        // SsjjBgp setup below never runs on this path.
        if (isSupportHwBpg2()) {
            BgpClient.init(context);
            BgpClient.setHostHostInfo(new HostInfo().setMainHost(SiteConfig.sMainApiSiteHost).setBgpHost(SiteConfig.sBgpHost).setRouterUrl(ApiUrls.sBgpRouteUrl1));
            BgpClient.setHostHostInfo(new HostInfo().setMainHost(SiteConfig.sYDSiteHost).setBgpHost(SiteConfig.sYDBgpHost).setRouterUrl(ApiUrls.sBgpRouteUrl1));
            BgpClient.setHostHostInfo(new HostInfo().setMainHost(SiteConfig.sPsgwSiteHost).setBgpHost(SiteConfig.sPsgwSiteBgpHost).setRouterUrl(ApiUrls.sBgpRouteUrl1));
            BgpClient.setBgpLogUrl(ApiUrls.sApmUrl);
            return;
        }
        // SsjjBgp path: two host groups, each with three router URLs tried through its own
        // RouteRequestImpl and concurrency 1; the YD hosts are registered only on the BgpClient
        // path.
        BgpClient.setNeedLogErrMsg(false);
        overseasBgp.init(context, "YOUR_BGP_APP_KEY", null);
        overseasBgp.config(new HostEntry.Builder().mainHost(SiteConfig.sMainApiSiteHost).addBgp(SiteConfig.sBgpHost).routerUrl(ApiUrls.sBgpRouteUrl1).routerUrl(ApiUrls.sBgpRouteUrl2).routerUrl(ApiUrls.sBgpRouteUrl3).routerRequest(new RouteRequestImpl()).concurrent(1).build());
        overseasBgp.config(new HostEntry.Builder().mainHost(SiteConfig.sPsgwSiteHost).addBgp(SiteConfig.sPsgwSiteBgpHost).routerUrl(ApiUrls.sBgpRouteUrl1).routerUrl(ApiUrls.sBgpRouteUrl2).routerUrl(ApiUrls.sBgpRouteUrl3).routerRequest(new RouteRequestImpl()).concurrent(1).build());
    }

    // The second-generation BGP client is used only when its proxy class is on the classpath.
    public static boolean isSupportHwBpg2() {
        // Checked afresh on each call, with no cached result; a failed class lookup simply leaves
        // supported false.
        boolean supported = false;
        try {
            Class.forName("com.lanvelor.common.bgp2.flow.HwBgpClientProxy");
            supported = true;
        } catch (Exception e) {
        }
        return supported;
    }

    public static String transformBgpUrl(String reqUrl) {
        String host = null;
        if (isSupportHwBpg2()) {
            host = BgpClient.getValidCacheHost(SiteConfig.sMainApiSiteHost);
        } else if (isSupportedBgpVersion()) {
            host = overseasBgp.getCurHost(SiteConfig.sMainApiSiteHost);
        } else {
            return reqUrl;
        }
        if (Ut.isStringEmpty(host) || !reqUrl.contains(SiteConfig.sMainApiSiteHost)) {
            return reqUrl;
        }
        return reqUrl.replace(SiteConfig.sMainApiSiteHost, host);
    }

    private static class RouteRequestImpl implements IRouterRequest {
        @Override // com.lanvelor.common.bgp.IRouterRequest
        public LinkedList<ReserveHost> parseReserveHost(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (Ut.getJsonInt(json, "code", -1) == 0) {
                    JSONArray results = Ut.getJsonArray(json, "result");
                    LinkedList<ReserveHost> hosts = new LinkedList<>();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = Ut.getJsonObject(results, i);
                        String host = Ut.getJsonString(item, "host", "");
                        long time = Ut.getJsonLong(item, "time", 86400L);
                        // An explicit 0 is treated like a missing time and replaced with the 86400
                        // default; a missing host becomes an empty string.
                        if (time == 0) {
                            time = 86400L;
                        }
                        hosts.add(new ReserveHost(host, time));
                    }
                    return hosts;
                }
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
            return null;
        }

        @Override // com.lanvelor.common.bgp.IRouterRequest
        public String requestRouterListSync(SsjjBgp bgp, HostEntry entry) {
            List<String> routerUrls = entry.getRouterUrls();
            if (routerUrls == null || routerUrls.isEmpty()) {
                return null;
            }
            String body = null;
            // Try each router URL in turn until one returns a body.
            for (String url : routerUrls) {
                HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST).url(url).addParam("host", entry.getMainHost()).addParam("sign", Ut.md5(entry.getMainHost() + "_ssjj_" + bgp.getSignKey())).build();
                Map<String, String> routeCommonParams = entry.getRouteCommonParams();
                if (routeCommonParams != null && !routeCommonParams.isEmpty()) {
                    request.getParams().addParams(routeCommonParams);
                }
                try {
                    body = HttpHelper.getInstance().execute(request).getBody();
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
                if (body != null) {
                    break;
                }
            }
            return body;
        }
    }
}
