package com.lanvelor.common.bgp;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Host routing: for each configured main host it asks the router (through the entry's
 * IRouterRequest) which reserve host to use, and hands that host out until it expires. When no
 * router answers, the entry's BGP hosts stand in for a while before the router is asked again.
 */
public class SsjjBgp {
    public static final String VERSION = "3.0.0";
    private static final long FALLBACK_SECONDS = 600;
    private static final Map<String, SsjjBgp> INSTANCES = new HashMap<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, HostEntry> entries = new ConcurrentHashMap<>();
    private final Map<String, List<ReserveHost>> reserveHosts = new ConcurrentHashMap<>();
    private final Map<String, Boolean> refreshing = new ConcurrentHashMap<>();
    private String appKey = "";
    private Map<String, String> routeCommonParams;

    private SsjjBgp() {
    }

    public static synchronized SsjjBgp create(String name) {
        SsjjBgp bgp = INSTANCES.get(name);
        if (bgp == null) {
            bgp = new SsjjBgp();
            INSTANCES.put(name, bgp);
        }
        return bgp;
    }

    /** routeCommonParams go with every router request of the entries configured later. */
    public void init(Context context, String appKey, Map<String, String> routeCommonParams) {
        this.appKey = appKey == null ? "" : appKey;
        this.routeCommonParams = routeCommonParams;
    }

    public String getSignKey() {
        return appKey;
    }

    public void config(HostEntry entry) {
        if (entry == null || entry.getMainHost() == null) {
            return;
        }
        entry.setRouteCommonParams(routeCommonParams);
        entries.put(entry.getMainHost(), entry);
        refresh(entry);
    }

    /** The reserve host to use for mainHost now, or null to keep the main host. */
    public String getCurHost(String mainHost) {
        if (mainHost == null) {
            return null;
        }
        List<ReserveHost> hosts = reserveHosts.get(mainHost);
        if (hosts != null) {
            for (ReserveHost h : hosts) {
                if (h.isValid()) {
                    return h.getHost();
                }
            }
        }
        HostEntry entry = entries.get(mainHost);
        if (entry != null) {
            refresh(entry);
        }
        return null;
    }

    private void refresh(final HostEntry entry) {
        final IRouterRequest router = entry.getRouterRequest();
        if (router == null || refreshing.put(entry.getMainHost(), Boolean.TRUE) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = router.requestRouterListSync(SsjjBgp.this, entry);
                    List<ReserveHost> hosts = response == null ? null : router.parseReserveHost(response);
                    if (response == null) {
                        hosts = new LinkedList<>();
                        for (String bgpHost : entry.getBgpHosts()) {
                            hosts.add(new ReserveHost(bgpHost, FALLBACK_SECONDS));
                        }
                    }
                    if (hosts != null) {
                        reserveHosts.put(entry.getMainHost(), hosts);
                    }
                } finally {
                    refreshing.remove(entry.getMainHost());
                }
            }
        });
    }
}
