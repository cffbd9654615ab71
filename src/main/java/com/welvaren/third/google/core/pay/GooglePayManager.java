/*
 * Process-wide holder for the Google Play pay core and for the session values its requests need.
 * init builds the core, and until then pay, checkPurchaseInfo, getBillingCountryCode and release
 * do nothing. checkOrder also waits until setEnterGame(true) has been called. The setters only
 * store values such as the user id, server id, access token, common request params and endpoint
 * URLs. Pay-core code reads these back through the getters when it builds requests, so they must
 * be set before any request that needs them.
 */
package com.welvaren.third.google.core.pay;

import android.content.Context;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.core.AbstractPayCore;
import com.welvaren.third.google.core.pay.core.SsjjHaiWaiGooglePayVersion8;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.business.http.RequestParams;

import java.util.List;

public class GooglePayManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GooglePayManager instance=null;
    private AbstractPayCore payCore;
    private boolean enterGame=false;
    private RequestParams commonParams;
    private String clientKey;
    private String uid;
    private String serverId;
    private String accessToken;
    private String orderUrl;
    private String promoUrl; //兑换url
    private String prePayUrl;

    /**
     * The single place that picks the concrete core implementation; init calls it on every
     * invocation.
     */
    private AbstractPayCore createPayCore(){
       return new SsjjHaiWaiGooglePayVersion8();
    }

    public static GooglePayManager getInstance(){
        if(instance==null){
            synchronized (GooglePayManager.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance==null){
                    instance=new GooglePayManager();
                }
            }
        }
        return instance;
    }

    public void checkOrder(Context context) {
        // Order checks run only once a core exists and the game has been entered; before that the
        // call is silently dropped.
        if(payCore!=null&&enterGame){
            payCore.checkOrder(context);
        }
    }

    public void pay(Context context, OrderRecord record, ResultCallback callback){
        if(payCore!=null){
            payCore.pay(context,record,callback);
        }
    }

    public void init(Context context,String key) {
        if(context==null){
            return;
        }
        // Each call with a non-null context builds a fresh core and replaces the previous
        // reference. A null context leaves any existing core in place.
        payCore=createPayCore();
        payCore.init(context,key);
    }

    public void checkPurchaseInfo(Context context, List<String> results, ResultCallback callback) {
        if(payCore!=null){
            payCore.checkPurchaseInfo(context,results,callback);
        }
    }

    public void getBillingCountryCode(Context context,ResultCallback callback){
        if(payCore!=null){
            payCore.getBillingCountryCode(context,callback);
        }
    }

    public void setCommonParams(RequestParams params) {
        this.commonParams=params;
    }

    public void setClientKey(String clientKey) {
        this.clientKey=clientKey;
    }

    public void setEnterGame(boolean state) {
        this.enterGame=state;
    }

    public void release() {
      if(payCore!=null){
          payCore.release();
      }
    }

    public void setUid(String uid) {
        this.uid=uid;
    }

    public void setServerId(String serverId) {
        this.serverId=serverId;
    }

    public void setAccessToken(String token) {
        this.accessToken=token;
    }

    public void setOrderUrl(String url) {
       this.orderUrl=url;
    }

    public void setPromoUrl(String url) {
        this.promoUrl=url;
    }

    public void setPrePayUrl(String url) {
        this.prePayUrl=url;
    }

    public String getClientKey() {
         return clientKey;
    }

    public String getUid(){
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getServerId(){
        return serverId;
    }

    public String getOrderUrl(){
        return orderUrl;
    }

    public String getPromoUrl(){
        return promoUrl;
    }

    public String getPrePayUrl(){
        return prePayUrl;
    }

    public RequestParams getCommonParams(){
        return commonParams;
    }
}
