/*
 * Exposes Google Play purchasing as a PurchaseProvider by forwarding its calls to the
 * GooglePayManager singleton, which holds the pay core and the session values. init must succeed
 * first, because until it does the manager ignores pay, order checks and purchase checks. The
 * setters only store values that later requests read back from the manager. checkPurchaseInfo is
 * the one method that does work of its own: it turns a pipe-joined string into a list before
 * handing it on.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.data.ParamBag;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

import java.util.Arrays;

public class GooglePurchaseImpl implements PurchaseProvider {

    @Override
    public boolean init(Context context, ParamBag bag, ResultCallback callback) {
        if (context == null || bag == null) return false;
        String key = bag.getString("keyGooglePublicKey");
        if (!Ut.isStringEmpty(key)) {
            GooglePayManager.getInstance().init(context,key);
            return true;
        }
        return false;
    }

    /**
     * No named methods are handled here, so every call reports false.
     */
    public boolean invoke(String method, ParamBag bag, ResultCallback callback) {
        return false;
    }

    public void pay(Context context, OrderRecord record, ResultCallback callback) {
        GooglePayManager.getInstance().pay(context,record,callback);
    }

    public void checkOrder(Context context) {
        GooglePayManager.getInstance().checkOrder(context);
    }

    public void checkPurchaseInfo(Context context, String purchaseInfo, ResultCallback callback) {
        // An empty or null string ends the call early with code 1 and a parameter-error message,
        // so the manager never receives an empty list.
        if(Ut.isStringEmpty(purchaseInfo)){
            if(callback!=null){
                callback.onCallback(1,"参数错误",new ParamBag());
            }
            return;
        }
        String[] results=null;
        try {
            // split takes a regex, so the pipe has to be escaped. "a|b|c" becomes [a, b, c], and
            // trailing empty parts are dropped, so "a|b|" gives [a, b].
            results=purchaseInfo.split("\\|");
            GooglePayManager.getInstance().checkPurchaseInfo(context, Arrays.asList(results),callback);
        }catch (Exception e){
            if(callback!=null){
                callback.onCallback(1,"解析错误",new ParamBag());
            }
        }
    }

    public void getBillingCountryCode(Context context, ResultCallback callback) {
        GooglePayManager.getInstance().getBillingCountryCode(context,callback);
    }

    public void setCommonParams(RequestParams params) {
        GooglePayManager.getInstance().setCommonParams(params);
    }

    public void setClientKey(String clientKey) {
        GooglePayManager.getInstance().setClientKey(clientKey);
    }

    public void setEnterGame(boolean state) {
        GooglePayManager.getInstance().setEnterGame(state);
    }

    public void release() {
        GooglePayManager.getInstance().release();
    }

    public void setUid(String uid) {
        GooglePayManager.getInstance().setUid(uid);
    }

    public void setServerId(String serverId) {
        GooglePayManager.getInstance().setServerId(serverId);
    }

    public void setAccessToken(String token) {
        GooglePayManager.getInstance().setAccessToken(token);
    }

    public void setOrderUrl(String url) {
        GooglePayManager.getInstance().setOrderUrl(url);
    }

    public void setPromoUrl(String url) {
        GooglePayManager.getInstance().setPromoUrl(url);
    }

    public void setPrePayUrl(String url) {
        GooglePayManager.getInstance().setPrePayUrl(url);
    }
}
