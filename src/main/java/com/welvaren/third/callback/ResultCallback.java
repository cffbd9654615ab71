package com.welvaren.third.callback;

import com.welvaren.third.data.ParamBag;

/**
 * Result of a third-party call: code 0 success, 1 failure, 2 cancel (see ThirdSdkConstant).
 */
public interface ResultCallback {
    void onCallback(int code, String msg, ParamBag params);
}
