package com.lanvelor.common.thrid_sdk_factory;

/** A store plugin's answer: 0 ok, 1 failed. */
public interface FNThirdSdkCallback {
    void onCallback(int code, String msg, FNThirdSdkParams params);
}
