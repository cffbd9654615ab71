package com.lanvelor.common.bgp2.flow;

/** Answer of BgpClient.request. */
public interface BgpBack {
    void onBack(int code, String msg, BgpResponse response);
}
