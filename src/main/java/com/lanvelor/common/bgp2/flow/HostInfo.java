package com.lanvelor.common.bgp2.flow;

/**
 * A main host, its BGP host and the router URL that BgpClient checks them with.
 */
public class HostInfo {
    String mainHost;
    String bgpHost;
    String routerUrl;

    public HostInfo setMainHost(String mainHost) {
        this.mainHost = mainHost;
        return this;
    }

    public HostInfo setBgpHost(String bgpHost) {
        this.bgpHost = bgpHost;
        return this;
    }

    public HostInfo setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
        return this;
    }
}
