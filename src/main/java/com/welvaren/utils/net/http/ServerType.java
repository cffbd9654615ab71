package com.welvaren.utils.net.http;

/**
 * The kind of server an HttpClient2 request goes to; it names the request in the HTTP log.
 */
public enum ServerType {
    API, DCS
}
