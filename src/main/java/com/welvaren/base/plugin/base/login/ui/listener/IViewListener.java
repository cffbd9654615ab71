/*
 * Two-method callback: getResult returns a value for a component of a view, and onClick reports a
 * tap together with the screen orientation.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 登录界面的点击与取值回调
 */
public interface IViewListener {

    Object getResult(int viewId, int componentId, SsjjHaiWaiParams params);

    void onClick(int viewId, int componentId, boolean isLandscape, SsjjHaiWaiParams params);
}
