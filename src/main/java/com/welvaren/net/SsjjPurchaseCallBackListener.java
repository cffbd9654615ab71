/*
 * Receives the outcome of Welvaren.pay; neither callback passes any details about the result.
 */
package com.welvaren.net;

public interface SsjjPurchaseCallBackListener {
    void onPurchaseSuccess();

    void onPurchaseFailure();
}
