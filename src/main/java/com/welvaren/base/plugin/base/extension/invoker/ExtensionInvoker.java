/*
 * Looks up a public SdkManager method by name through reflection and calls it on
 * SdkManager.getInstance() with the given context, params and listener. A method is used only if
 * its three parameters accept this context, an SsjjHaiWaiParams and an SsjjHaiWaiListener. A null
 * params is replaced by an empty SsjjHaiWaiParams.
 */
package com.welvaren.base.plugin.base.extension.invoker;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.lang.reflect.Method;

/**
 * Runs a named SdkManager call of the form name(Context, SsjjHaiWaiParams, SsjjHaiWaiListener).
 */
public class ExtensionInvoker {

    /**
     * @return false when no such call exists, true once it has been started
     */
    public static boolean invoke(Context context, String methodName, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // A null or empty name returns false before any reflection is done.
        if (Ut.isStringEmpty(methodName)) {
            return false;
        }
        for (Method method : SdkManager.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // isInstance lets a method declared with a narrower type, such as Activity, match only
            // when the passed context really is one. A null context never matches.
            if (method.getName().equals(methodName) && types.length == 3
                    && types[0].isInstance(context)
                    && types[1] == SsjjHaiWaiParams.class && types[2] == SsjjHaiWaiListener.class) {
                try {
                    // Only the first matching method is tried. If that call throws, the exception
                    // is logged and false is returned; no other overload is tried.
                    method.invoke(SdkManager.getInstance(), context, params == null ? new SsjjHaiWaiParams() : params, listener);
                    return true;
                } catch (Exception e) {
                    Ut.logBaseException(e);
                    return false;
                }
            }
        }
        // Reached only when no public method matched both the name and the three parameter types.
        Ut.logBaseE("ExtensionInvoker", "method not found: " + methodName);
        return false;
    }
}
