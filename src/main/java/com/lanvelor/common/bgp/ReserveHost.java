package com.lanvelor.common.bgp;

/**
 * A host the router hands out for a main host, valid for a number of seconds from now.
 */
public class ReserveHost {
    private final String host;
    private final long expireAt;

    public ReserveHost(String host, long timeSeconds) {
        this.host = host;
        this.expireAt = System.currentTimeMillis() + timeSeconds * 1000L;
    }

    public String getHost() {
        return host;
    }

    public boolean isValid() {
        return host != null && host.length() > 0 && System.currentTimeMillis() < expireAt;
    }
}
