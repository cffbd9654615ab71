/*
 * Welvaren.setPluginListener calls this immediately on the caller's thread whenever the listener
 * is not null.
 */
package com.welvaren.net;

public interface WelvarenPluginListener {
    void onSuccess();
}
