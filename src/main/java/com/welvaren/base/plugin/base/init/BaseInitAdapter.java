/*
 * The three init hooks a platform must supply: at application start, at SDK init, and after login
 * finishes.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

public abstract class BaseInitAdapter {

    public abstract void applicationInit(Context context, SsjjHaiWaiParams params);

    public abstract void init(Context context, SsjjHaiWaiParams params);

    public abstract void initAfterLoginFinished(Context context);
}
