/*
 * Abstract base for a logout view: a subclass builds its layout in createView from a context and a
 * background path, and exposes its buttons through the public fields.
 */
package com.welvaren.base.plugin.base.login.view.logout.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public abstract class BaseViewLogout {
    public BaseViewLogout(Context context) {
    }

    public View btnLogout; //注销按钮
    public View btnClose; //关闭按钮
    public View btnFrame;

    public abstract ViewGroup createView(Context context, String bgPath);
}
