/*
 * Single-method callback; implementers react in onCancel, which carries no data.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

/**
 * 欢迎回来界面关闭（不绑定）时的回调
 */
public interface BindAccountListener {

    void onCancel();
}
