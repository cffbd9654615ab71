/*
 * Bridges ParamBag and ResultCallback to SsjjHaiWaiParams and SsjjHaiWaiListener. toParams copies
 * a bag into new params, and toCallback wraps a listener so that each result is converted by
 * toParams and then forwarded.
 */
package com.welvaren.base.plugin.base.third;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.callback.ResultCallback;

import java.util.Map;

public class ThirdCallbacks {

    /**
     * A null bag yields empty params, never null; string entries are added before object entries.
     */
    public static SsjjHaiWaiParams toParams(ParamBag bag) {
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        if (bag != null) {
            for (Map.Entry<String, String> entry : bag.getStringMap().entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Object> entry : bag.getObjectMap().entrySet()) {
                result.addObj(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static ResultCallback toCallback(final SsjjHaiWaiListener listener) {
        return new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, ParamBag params) {
                // With a null listener, the returned callback silently drops every result.
                if (listener != null) {
                    listener.onCallback(code, msg, toParams(params));
                }
            }
        };
    }
}
