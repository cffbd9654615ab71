package com.lanvelor.common.bgp2.flow;

/**
 * Settings of one BgpClient.request.
 */
public class BgpParam {
    boolean needAsyncRequest = true;

    /** False runs the request on the calling thread, which then gets the answer. */
    public BgpParam isNeedAsyncRequest(boolean needAsync) {
        this.needAsyncRequest = needAsync;
        return this;
    }
}
