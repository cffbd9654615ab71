/*
 * General SDK result callback that receives a result code, a message text and a params bundle.
 */
package com.welvaren.net;

public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
