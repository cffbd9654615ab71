package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;

/**
 * Base of every SDK component: started once with init, then driven by its own calls.
 */
public interface PurchaseProvider {
    boolean init(Context context, ParamBag params, ResultCallback callback);

    boolean invoke(String method, ParamBag params, ResultCallback callback);
}
