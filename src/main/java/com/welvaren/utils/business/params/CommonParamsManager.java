/*
 * Lazy singleton that gives access to request data held by AppInfo, reached through reflection.
 * init obtains the object returned by AppInfo's getInstance, then resolveMethods looks up
 * getCommonHttpRequestInfo, getClientKey and getFnRid. The getters invoke these methods on that
 * object. Until init succeeds, the getters log an error and return an empty RequestParams or "".
 * Failures are logged, never thrown.
 */
package com.welvaren.utils.business.params;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

import java.lang.reflect.Method;

public class CommonParamsManager {
    /**
     * volatile, so that the double-checked locking in getInstance never hands out a reference
     * before it is fully published.
     */
    private static volatile CommonParamsManager instance;
    private Method commonHttpRequestInfoMethod;
    private Object providerInstance;
    private Class<?> providerClass;

    private Method  fnRidMethod;

    private String rid;
    private  String clientKey;
    private Method clientKeyMethod;

    private CommonParamsManager() {
    }

    public static CommonParamsManager getInstance() {
        if (instance == null) {
            synchronized (CommonParamsManager.class) {
                if (instance == null) {
                    instance = new CommonParamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each lookup has its own try, so a method that is missing leaves only its own field null and
     * the other two still resolve.
     */
    private void resolveMethods() {
        if (providerClass == null) return;

        try {
            commonHttpRequestInfoMethod = providerClass.getMethod("getCommonHttpRequestInfo", String.class);
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "Failed to get getCommonHttpRequestInfo method: " + e.getMessage());
        }

        try {
            clientKeyMethod = providerClass.getMethod("getClientKey");
        } catch (Exception e) {
            Ut.logBaseE("CommonParamsManager", "Failed to get getClientKey method: " + e.getMessage());
        }

        try {
            fnRidMethod = providerClass.getMethod("getFnRid");
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "Failed to get getRid method: " + e.getMessage());
        }
    }

    /**
     * Falls back to a fresh, empty RequestParams when the method or target is not resolved, or
     * when the call or cast throws. If the provider itself returns null, null is returned.
     */
    public RequestParams getCommonParams(String url) {
        RequestParams params = new RequestParams();
        try {
            if (commonHttpRequestInfoMethod != null && providerInstance != null) {
                params = (RequestParams) commonHttpRequestInfoMethod.invoke(providerInstance, url);
            } else {
                Ut.logCommonE("CommonParamsManager", "getCommonParams: method or instance is null");
            }
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "getCommonParams error: " + e.getMessage());
        }
        return params;
    }

    public void init() {
        try {

            String strMethodName = "getInstance";
            String strProviderDid = AppInfo.sDid;
            providerClass = AppInfo.class;
            // If construction or getInstance throws, the error is logged and resolveMethods is
            // skipped, so every getter keeps its fallback result.
            Object providerObject = providerClass.newInstance();
            Method m = providerClass.getMethod(strMethodName);
            Object host = m.invoke(providerObject);
            providerInstance = host;
            // Has to run after providerInstance is set, because the methods found here are invoked
            // on that object.
            resolveMethods();

        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    /**
     * Asks the provider for the parameters it gives for an empty URL.
     */
    public RequestParams getDefaultCommonParams() {
        return getCommonParams("");
    }

    public String getClientKey() {
        // Only a non-empty value is cached. An empty or null result calls the provider again on
        // the next call.
        if (!Ut.isStringEmpty(clientKey)) return clientKey;
        
        try {
            if (clientKeyMethod != null && providerInstance != null) {
                clientKey = (String) clientKeyMethod.invoke(providerInstance);
            } else {
                Ut.logCommonE("CommonParamsManager", "getClientKey: method or instance is null");
            }
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "getClientKey error: " + e.getMessage());
        }
        return clientKey != null ? clientKey : "";
    }

    public String getRid() {
        // Same caching as getClientKey: the value is fetched again until the provider returns a
        // non-empty rid.
        if (!Ut.isStringEmpty(rid)) return rid;
        
        try {
            if (fnRidMethod != null && providerInstance != null) {
                rid = (String) fnRidMethod.invoke(providerInstance);
            } else {
                Ut.logCommonE("CommonParamsManager", "getRid: method or instance is null");
            }
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "getRid error: " + e.getMessage());
        }
        return rid != null ? rid : "";
    }

}
