package com.lanvelor.common.bgp2.flow;

/**
 * The request that BgpClient.request runs; the caller supplies it.
 */
public interface IBgpRequest {
    BgpResponse request() throws Exception;
}
