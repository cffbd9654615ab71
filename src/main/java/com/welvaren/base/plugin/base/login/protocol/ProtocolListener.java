/*
 * Callback for the user's answer to the agreement prompt: agree or decline.
 */
package com.welvaren.base.plugin.base.login.protocol;

/**
 * 用户协议的同意/拒绝回调
 */
public interface ProtocolListener {

    void onAgree();

    void onDisAgree();
}
