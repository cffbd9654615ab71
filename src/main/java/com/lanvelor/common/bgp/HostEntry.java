/*
 * Holds one main host together with its fallback BGP hosts, the router URLs and the IRouterRequest
 * that fetches its reserve hosts. The nested Builder fills a single instance, and build() hands
 * that instance back. SsjjBgp.config stores the entry under its main host and gives it the common
 * route params. When the router returns no answer, SsjjBgp turns the BGP hosts into ten-minute
 * reserve hosts.
 */
package com.lanvelor.common.bgp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A main host with its fallback BGP hosts and the router URLs that list its reserve hosts.
 */
public class HostEntry {
    private String mainHost;
    private final List<String> bgpHosts = new ArrayList<>();
    private final List<String> routerUrls = new ArrayList<>();
    private IRouterRequest routerRequest;
    private Map<String, String> routeCommonParams;

    public String getMainHost() {
        return mainHost;
    }

    public List<String> getBgpHosts() {
        return Collections.unmodifiableList(bgpHosts);
    }

    public List<String> getRouterUrls() {
        return Collections.unmodifiableList(routerUrls);
    }

    public IRouterRequest getRouterRequest() {
        return routerRequest;
    }

    public Map<String, String> getRouteCommonParams() {
        return routeCommonParams;
    }

    void setRouteCommonParams(Map<String, String> params) {
        this.routeCommonParams = params;
    }

    public static class Builder {
        /**
         * build() returns this same instance, so Builder calls made after build() still change the
         * entry already handed out.
         */
        private final HostEntry entry = new HostEntry();

        public Builder mainHost(String host) {
            entry.mainHost = host;
            return this;
        }

        public Builder addBgp(String host) {
            // Null and empty strings are skipped, so the list holds only non-empty hosts.
            if (host != null && host.length() > 0) {
                entry.bgpHosts.add(host);
            }
            return this;
        }

        public Builder routerUrl(String url) {
            if (url != null && url.length() > 0) {
                entry.routerUrls.add(url);
            }
            return this;
        }

        public Builder routerRequest(IRouterRequest request) {
            entry.routerRequest = request;
            return this;
        }

        /** Kept for callers; an SsjjBgp fetches its router lists one at a time. */
        public Builder concurrent(int count) {
            return this;
        }

        public HostEntry build() {
            return entry;
        }
    }
}
