package com.lanvelor.common.bgp2.flow;

/**
 * Result of a BgpClient.request: code 0 on success, the body, and the message.
 */
public class BgpResponse {
    public int code;
    public String body;
    public String msg;
}
