/*
 * Accepts string-named requests from the FN layer, matches each name in invoke against the
 * constants near the bottom, and hands the request to one private handler on the UI thread. A
 * typical handler reads hw_param_ keys from SsjjFNParams, calls a Welvaren method, and turns that
 * method's callback into an SsjjFNListener result, often copying maps through convertFnParams and
 * convertSsjjHaiWaiParams. init must run before isSurportApi reports any name, because only init
 * fills the static sApiSet. Two static flags tie the two purchase-logging requests together, so
 * whichever runs first shuts the other off for the life of the process.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the special API names below to Welvaren calls and converts parameters between SsjjFNParams
 * and SsjjHaiWaiParams in both directions. Most results go through the
 * "isTransformSpecialApiResultCode" switch. When it is true, success is reported as 0 and failure
 * as 1. When it is false or unset, success is 1 and failure is 0. Methods that use fixed codes
 * instead say so.
 */
public abstract class FNSpecialAdapterHW extends SsjjFNSpecialAdapter {
    /**
     * Only SHRAE_TYPE is ever compared in showShareAndLike. LIKE_TYPE, or any other string, falls
     * into the like-dialog branch there.
     */
    private static final String LIKE_TYPE = "like";
    private static final String SHRAE_TYPE = "share";
    private static final String tag = "FNSpecialAdapterHaiwai";
    /**
     * Static, so every instance and subclass shares one set. init adds to it and nothing in this
     * class removes from it. Because it is a HashSet, a second init call adds no duplicates.
     */
    protected static Set<String> sApiSet = new HashSet();
    /**
     * Set by logPaySuccess after it sends an event, and while it is true logPayFinish sends
     * nothing. Neither flag is reset here, so the first purchase path used wins until the process
     * ends.
     */
    private static boolean isUseLogPaySuc = false;
    /**
     * Mirror of the flag above: logPayFinish sets it, and from then on logPaySuccess is a no-op.
     */
    private static boolean isUseLogPayFinish = false;

    /**
     * Package-private and abstract, so a concrete subclass must sit in this package to override
     * it.
     */
    abstract String getRegion();

    /**
     * 绑定临时账号
     *
     * @param activity
     * @param listener
     */
    private void bindTempAccount(Activity activity, final SsjjFNListener listener) {
        // Welvaren code 0 is the only success. Any other code is a failure and reaches the
        // listener with an empty, non-null SsjjFNParams and Welvaren's own message.
        Welvaren.getInstance().bindTmpAccount(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams extraParams) {
                if (code == 0) {
                    //解析参数
                    String username = extraParams.get("username");
                    String timestamp = extraParams.get("timestamp");
                    String suid = extraParams.get("suid");
                    String suidSignStr = extraParams.get("suidSignStr");
                    //临时账号绑定成功
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_bind_username", username);
                        fnParams.put("hw_param_bind_timestamp", timestamp);
                        fnParams.put("hw_param_bind_suid", suid);
                        fnParams.put("hw_param_bind_suidSignStr", suidSignStr);
                        // The flag is read from config on each callback rather than cached, so a
                        // change to isTransformSpecialApiResultCode takes effect on the next
                        // result of any handler that consults it.
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, message, fnParams);
                        } else {
                            listener.onCallback(1, message, fnParams);
                        }
                        LogUtil.i("bind temp account successful");
                    }
                } else {
                    //临时账号绑定失败
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, message, fnParams);
                        } else {
                            listener.onCallback(0, message, fnParams);
                        }
                        LogUtil.i("bind temp account failed");
                    }
                }

            }
        });
    }

    /**
     * 检查权限
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void checkPermissions(final Activity activity, final SsjjFNParams fnParams, final SsjjFNListener listener){
        // Unlike most handlers, this one passes Welvaren's code and message through untouched. The
        // listener sees Welvaren's own codes, with no switch and no fixed mapping.
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);

        Welvaren.getInstance().checkPermissions(activity, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(listener != null){
                    // Result keys keep Welvaren's names, because convertSsjjHaiWaiParams copies
                    // both maps without renaming and without adding any hw_param_ prefix.
                    listener.onCallback(code, msg, convertSsjjHaiWaiParams(params));
                }
            }
        });
    }

    /**
     * 检测游戏是否有版本更新
     * @param activity
     * @param params
     * @param listener
     */
    private void checkUpdate(final Activity activity,final SsjjFNParams params,final SsjjFNListener listener){
        // Answers at once with fixed code 1 and message "no update", without calling Welvaren. The
        // switch is not consulted, and activity and params are ignored.
        if(listener != null){
            listener.onCallback(1, "no update", new SsjjFNParams());
        }
    }

    /**
     * 将FNParams转为Ssjjsy专用的参数类型SsjjHaiWaiParams
     * @param fnParams
     * @return
     */
    private SsjjHaiWaiParams convertFnParams(SsjjFNParams fnParams){
        // Returns a new SsjjHaiWaiParams in every case. A null input gives an empty one, so
        // handlers can hand the result straight to Welvaren. Keys are copied by name with no
        // renaming.
        SsjjHaiWaiParams extraParams = new SsjjHaiWaiParams();
        if(fnParams != null){
            // Object entries are copied first, then string entries. The two maps are separate, so
            // one key can hold a value in both, and translateBatch relies on that.
            extraParams.toObjMap().putAll(fnParams.mapObj());
            extraParams.toStrMap().putAll(fnParams.map());
        }

        return extraParams;
    }

    /**
     * 将SsjjHaiWaiParams类型转为FNParams
     * @param extraParams
     * @return
     */
    private SsjjFNParams convertSsjjHaiWaiParams(SsjjHaiWaiParams extraParams){
        // Reverse of convertFnParams. It always returns a new SsjjFNParams, empty when extraParams
        // is null, so listeners never receive null when Welvaren calls back without params.
        SsjjFNParams fnParams = new SsjjFNParams();
        if(extraParams != null){
            fnParams.map().putAll(extraParams.toStrMap());
            fnParams.mapObj().putAll(extraParams.toObjMap());
        }

        return fnParams;
    }

    /**
     * 删除账号 注销用户
     *
     * @param activity
     * @param listener
     */
    private void deleteAccount(Activity activity, final SsjjFNListener listener) {
        // Serves both hw_api_cancelUser and hw_api_deleteAccount. Codes are fixed: Welvaren code 0
        // becomes 0 and anything else becomes 1, each with null params rather than an empty
        // object.
        Welvaren.getInstance().cancelUser(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams extraParams) {
                if (code == 0) {
                    //注销用户成功
                    if (listener != null) {
                        listener.onCallback(0, message, null);
                        LogUtil.i("cancel user successful");
                    }
                } else {
                    //注销用户失败
                    if (listener != null) {
                        listener.onCallback(1, message, null);
                        LogUtil.e("cancel user failed");
                    }
                }

            }
        });
    }

    /**
     * 获取Czkg信息
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void getCzkgInfo(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // Both directions are plain conversions, and Welvaren's code and message reach the
        // listener unchanged. The result is converted even when the listener is null.
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().getCzkgInfo(activity, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                if(listener != null){
                    listener.onCallback(i, s, fnParams);
                }
            }
        });
    }

    /**
     * 获取FirebaseToken
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void getFirebaseToken(final Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // A null activity returns silently and the listener is never called. invoke already runs
        // handlers on the UI thread, and runOnUiThread called from that thread runs the Runnable
        // at once, so this wrap adds no delay there.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().getFireBaseData(activity, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                        if (code == 0) {
                            //解析参数
                            String firebaseToken = params.get("firebaseToken");
                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_firebaseToken", firebaseToken);
                            if (listener != null) {
                                if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                                    listener.onCallback(0, "FirebaseToken获取成功", fnParams);
                                } else {
                                    listener.onCallback(1, "FirebaseToken获取成功", fnParams);
                                }
                                LogUtil.i("FirebaseToken获取成功");
                            }
                        } else {
                            if (listener != null) {
                                SsjjFNParams fnParams = new SsjjFNParams();
                                if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                                    listener.onCallback(1, "FirebaseToken获取失败", fnParams);
                                } else {
                                    listener.onCallback(0, "FirebaseToken获取失败", fnParams);
                                }

                                LogUtil.e("FirebaseToken获取失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取HF游戏信息
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void getHFGameInfo(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // Codes are fixed here. The listener gets 0 only when Welvaren returns 0 together with a
        // non-empty hFGameInfo string. Code 0 with null params or an empty value still yields 1
        // with "hf game info is empty". The fnParams argument is not read.
        Welvaren.getInstance().getHFGameInfo(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(code == 0){
                    if(params != null){
                        String info = params.get("hFGameInfo");
                        // TextUtils.isEmpty treats both null and "" as empty, so a missing key and
                        // a blank value take the same failure path.
                        if(!TextUtils.isEmpty(info)){
                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_hFGameInfo", info);

                            if(listener != null){
                                listener.onCallback(0, msg, fnParams);
                            }
                        } else {
                            if(listener != null){
                                listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
                            }
                        }
                    } else {
                        if(listener != null){
                            listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
                        }
                    }
                } else {
                    if(listener != null){
                        listener.onCallback(1, msg, new SsjjFNParams());
                    }
                }
            }

        });
    }

    /**
     * 获取头像
     * @param activity
     * @param params
     * @param listener
     */
    private void getHeadImage(final Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        // Only hw_param_imageUrl is read from the request. Inside the callback, the name params
        // refers to the callback's own argument, which hides this parameter.
        String imageUrl = params.get("hw_param_imageUrl");
        Welvaren.getInstance().getHeadImage(activity, imageUrl, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(code == 0){
                    // Both outcomes are posted to a Handler on the main Looper. The listener
                    // therefore runs on the main thread whatever thread Welvaren calls back on,
                    // and always after onCallback has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The image object is passed on as-is under hw_param_imageData through
                            // putObj. It is not converted to a string.
                            Object object = params.getObj("imageData");
                            if(listener != null){
                                SsjjFNParams fnParams = new SsjjFNParams();
                                fnParams.putObj("hw_param_imageData", object);

                                if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                                    listener.onCallback(0, msg, fnParams);
                                } else {
                                    listener.onCallback(1, msg, fnParams);
                                }
                                LogUtil.i("get head image successful");
                            }
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                SsjjFNParams fnParams = new SsjjFNParams();
                                if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                                    listener.onCallback(1, msg, fnParams);
                                } else {
                                    listener.onCallback(0, msg, fnParams);
                                }
                                LogUtil.e("get head image failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取商品货币代码
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void getPurchaseProductCurrencyCode(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // Only a null product id is rejected up front, with fixed code 1. An empty string is still
        // sent to Welvaren. init registers this name only on channel "11", yet invoke routes it on
        // any channel.
        String productId = fnParams.get("hw_param_product_id");
        if(productId == null){
            if(listener != null){
                listener.onCallback(1, "productId 错误", new SsjjFNParams());
            }
            return;
        }

        Welvaren.getInstance().getPurchaseProductCurrencyCode(activity, productId, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(code == 0){
                    // Codes are fixed again. Welvaren code 0 gives 0 with
                    // hw_param_product_currency_code; anything else gives 1 with empty params and
                    // a fixed message.
                    String price_currency_code = params.get("price_currency_code");
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_product_currency_code", price_currency_code);
                        listener.onCallback(0, "获取成功", fnParams);
                    }
                } else {
                    if(listener != null){
                        listener.onCallback(1, "获取失败", new SsjjFNParams());
                    }
                }
            }
        });
    }

    private void getRegionInfo(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
    }

    /**
     * 获取SDK所需的参数
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void getSdkConfig(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // A null activity returns silently with no listener call. Codes are fixed: success sends
        // the converted Welvaren params. Failure sends empty params with Welvaren's message
        // appended, e.g. msg "timeout" gives "get sdk config failed: timeout".
        if (activity == null) {
            return;
        }
        SsjjHaiWaiParams extraParams = convertFnParams(params);
        Welvaren.getInstance().getSdkConfig(activity, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams extraParams) {
                if (code == 0) {
                    SsjjFNParams params = convertSsjjHaiWaiParams(extraParams);
                    if (listener != null) {
                        listener.onCallback(0, "get sdk config success", params);
                    }
                    LogUtil.i("get sdk config successful");
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "get sdk config failed: " + msg,new SsjjFNParams());
                    }
                    LogUtil.e("get sdk config failed: " + msg);
                }
            }
        });

    }

    /**
     * 获取初始化Sdk初始化信息
     * @param activity
     * @param params
     * @param listener
     */
    private void getSdkData(final Activity activity,SsjjFNParams params, final  SsjjFNListener listener){
        // Same shape as getSdkConfig: silent return on a null activity, fixed codes 0 and 1,
        // converted params on success and empty params on failure. Fixed messages replace
        // Welvaren's msg.
        if (activity == null) {
            return;
        }
        SsjjHaiWaiParams extraParams=convertFnParams(params);
        Welvaren.getInstance().getSdkData(activity,extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams extraParams) {
                if (code == 0) {
                    SsjjFNParams params = convertSsjjHaiWaiParams(extraParams);
                    if (listener != null) {
                        listener.onCallback(0, "获取成功", params);

                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "获取失败",new SsjjFNParams() );
                    }
                }
            }
        });
    }

    /**
     * 统一调用接口
     * @param activity
     * @param params
     * @param listener
     */
    private void invokeSdk(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        // Both checks return silently, so with a null activity or a null listener nothing reaches
        // Welvaren.
        if(activity == null){
            return;
        }
        if(listener == null){
            return;
        }
        // The target method name is a string entry, while its arguments travel as an SsjjFNParams
        // object under hw_param_invoke_method_params. If that entry is absent, convertFnParams
        // turns the null into empty params.
        String methodName = params.get("hw_param_invoke_method_name");
        SsjjFNParams fnParams = (SsjjFNParams) params.getObj("hw_param_invoke_method_params");

        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);

        boolean isMethodExist = Welvaren.getInstance().invoke(activity, methodName, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(code == 0){
                    if(listener != null){
                        // The result is nested. Welvaren's maps are copied into resultParams,
                        // which is stored as an object under hw_param_invoke_method_result, so
                        // callers must getObj that key and then read inside it.
                        SsjjFNParams fnParams = new SsjjFNParams();
                        SsjjFNParams resultParams = new SsjjFNParams();
                        resultParams.map().putAll(params.toStrMap());
                        resultParams.mapObj().putAll(params.toObjMap());
                        fnParams.putObj("hw_param_invoke_method_result", resultParams);
                        listener.onCallback(0, msg, fnParams);
                    }
                } else {
                    listener.onCallback(1, msg, new SsjjFNParams());
                }
            }
        });
        // invoke returns false when Welvaren has no method by that name. The listener then gets 1
        // with the name in the message. This method uses fixed codes (0 success, 1 failure) and
        // ignores the result-code switch.
        if(!isMethodExist){
            listener.onCallback(1, "method：" + methodName + " is not exist", new SsjjFNParams());
        }
    }

    /**
     * 视频广告是否可用
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void isRewardedVideoAvailable(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // Answers synchronously from Welvaren's availability check, with no callback, and passes
        // null params to the listener. With a null listener the check is skipped entirely.
        if (listener == null) {
            return;
        }
        if (Welvaren.getInstance().isRewardedVideoAdAvailable()) {
            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                listener.onCallback(0, "广告加载成功", null);
            } else {
                listener.onCallback(1, "广告加载成功", null);
            }
        } else {
            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                listener.onCallback(1, "广告正在加载", null);
            } else {
                listener.onCallback(0, "广告正在加载", null);
            }
        }
    }

    /**
     * 加入VK群组
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void joinVkGroup(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){

        // The id must be non-empty and all digits. "12345" passes, while "-5", "12a" and "" fail
        // with a switch-mapped failure code and null params, and Welvaren is never called.
        String groupIdStr = fnParams.get("hw_param_vk_group_id");
        if(TextUtils.isEmpty(groupIdStr) || !TextUtils.isDigitsOnly(groupIdStr)){
            LogUtil.e("Invalid groupId: " + groupIdStr);
            if(listener != null){
                if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                    listener.onCallback(1, "Invail groupId: " + groupIdStr, null);
                } else {
                    listener.onCallback(0, "Invail groupId: " + groupIdStr, null);
                }
            }
            return;
        }
        String deeplink = fnParams.get("hw_param_vk_group_link");
        // Integer.parseInt throws NumberFormatException for an all-digit id above 2147483647, such
        // as "3000000000", so callers must keep the id within int range. The deeplink is passed
        // exactly as read and may be null.
        Welvaren.getInstance().joinVKGroup(activity, Integer.parseInt(groupIdStr), deeplink, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                // The listener is checked only inside the callback, so the join request reaches
                // Welvaren even when nothing will receive the result.
                if(listener == null){
                    return;
                }
                if (code == 0) {
                    LogUtil.i("Join vk group successful");
                    if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                        listener.onCallback(0, "Join vk group success", null);
                    } else {
                        listener.onCallback(1, "Join vk group success", null);
                    }
                } else {
                    LogUtil.e("Join vk group fail: " + message);

                    if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                        listener.onCallback(1, message, null);
                    } else {
                        listener.onCallback(0, message, null);
                    }
                }
            }
        });
    }

    /**
     * 调用打点 点击进入游戏 事件
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logClickEnterGame(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // Fire-and-forget: Welvaren receives a null map and the listener is never called. None of
        // the other log handlers below calls the listener either.
        LogUtil.i("logClickEnterGame");
        Welvaren.getInstance().clickEnterLog(activity, null);
    }

    private void logEventLog(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener){
        // Only the event name from hw_param_logEventName is forwarded. The listener is ignored.
        String eventName = fnParams.get("hw_param_logEventName");
        Welvaren.getInstance().eventLog(activity, eventName);
    }

    /**
     * 调用打点 完成引导 事件
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logFinishGuide(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // The id falls back to "" only when fnParams itself is null. Otherwise whatever get
        // returns for hw_param_logFinishGuide_contentId is sent under
        // event_finish_guide_content_id.
        String guide_content_id = "";
        if (fnParams != null) {
            guide_content_id = fnParams.get("hw_param_logFinishGuide_contentId");
        }
        Map params = new HashMap();
        params.put("event_finish_guide_content_id", guide_content_id);
        Welvaren.getInstance().finishGuideEvent(activity, params);
    }

    /**
     * 调用打点 加入帮会 事件
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logJoinGangs(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // A fresh empty map is sent on each call, and nothing from the request params is read.
        Welvaren.getInstance().joinGangsEvent(activity, new HashMap());
    }

    /**
     * 调用打点 结婚 事件
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logMarry(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // As in logJoinGangs, only an empty map is sent.
        Welvaren.getInstance().marryEvent(activity, new HashMap());
    }

    private void logPayFinish(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // Sends only if logPaySuccess has never sent in this process. It reads the unprefixed keys
        // param_pay_money and param_pay_orderid, and fills event_order_id but not
        // event_purchase_orderId. Example: money "6.99" and order "A1" send amount "6.99" and
        // order id "A1", then set isUseLogPayFinish, so a later hw_api_logPaySuccess does nothing.
        if(!isUseLogPaySuc){
            String money = "";
            String cpOrderId = "";
            if(params != null) {
                money = params.get("param_pay_money");
                cpOrderId = params.get("param_pay_orderid");
            }
            Map paramsMap = new HashMap();
            paramsMap.put("event_purchase_amount", money);
            paramsMap.put("event_order_id", cpOrderId);
            Welvaren.getInstance().purchaseEvent(activity, paramsMap);
            // The flag is set after purchaseEvent returns. If that call throws, the flag stays
            // false and logPaySuccess can still send later.
            isUseLogPayFinish = true;
            LogUtil.i("logPayFinish：price=" + money + ",orderId=" + cpOrderId);
        }
    }

    @Deprecated
    private void logPaySuccess(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // This deprecated path is gated the other way: it is skipped once logPayFinish has sent.
        // It reads hw_param_log_money and hw_param_order_id, and writes the order id under both
        // event_purchase_orderId and event_order_id.
        if(!isUseLogPayFinish){
            String money = "";
            String cpOrderId = "";
            if(fnParams != null) {
                money = fnParams.get("hw_param_log_money");
                cpOrderId = fnParams.get("hw_param_order_id");
            }

            Map params = new HashMap();
            params.put("event_purchase_amount", money);
            params.put("event_purchase_orderId", cpOrderId);
            params.put("event_order_id", cpOrderId);
            Welvaren.getInstance().purchaseEvent(activity, params);
            isUseLogPaySuc = true;
            LogUtil.i("logPaySuccess：price=" + money + ",orderId=" + cpOrderId);
        }
    }

    /**
     * 调用打点 载入登录前 事件（结束）
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logloadFinishBeforeLogin(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // Sends a null map, like logloadStartBeforeLogin below. Nothing in this class enforces
        // that the start event comes before the finish event.
        LogUtil.i("logloadFinishBeforeLogin");
        Welvaren.getInstance().loadFinishBeforeLoginLog(activity, null);
    }

    /**
     * 调用打点 载入登录前 事件（开始）
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logloadStartBeforeLogin(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        LogUtil.i("logloadStartBeforeLogin");
        Welvaren.getInstance().loadStartBeforeLoginLog(activity, null);
    }

    /**
     * 调用打点 角色登录 事件
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logRoleLogin(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // Role name and id are renamed from hw_param_log_ keys to event_role_ keys before the
        // call.
        LogUtil.i("logRoleLogin");
        String roleName = fnParams.get("hw_param_log_roleName");
        String roleId = fnParams.get("hw_param_log_roleId");

        Map paramsMap = new HashMap();
        paramsMap.put("event_role_name", roleName);
        paramsMap.put("event_role_id", roleId);
        Welvaren.getInstance().roleLoginLog(activity, paramsMap);
    }

    private void loginServerLog(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {

    }

    /**
     * 调用打点 世界发言 事件
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void logSpeakWorld(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // An empty map is sent, as in logJoinGangs and logMarry.
        Welvaren.getInstance().speakWorld(activity, new HashMap());
    }

    /**
     * 选择语言
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void selectLanguage(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        // Welvaren switches the language even when the listener is null, because the listener
        // check comes after the call. Only the boolean result is reported, with null params.
        String languageType = fnParams.get("hw_param_language_type");
        boolean result = Welvaren.getInstance().selectLanguage(activity, languageType);
        if(listener == null){
            return;
        }
        if (result) {
            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                listener.onCallback(0, "Switch success", null);
            } else {
                listener.onCallback(1, "Switch success", null);
            }
        } else {
            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                listener.onCallback(1, "Switch fail", null);
            } else {
                listener.onCallback(0, "Switch fail", null);
            }
        }
    }

    //客服未读消息数量回调
    private void setCallbackHWCustomerServiceState(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // Registers one callback with Welvaren and does not call the listener now. Each later call
        // of that callback sends fixed code 0, with unreadMessageCount under the same unprefixed
        // key, whatever code Welvaren passes. A new request registers a new callback that carries
        // the newer listener.
        Welvaren.getInstance().setCustomerServicesStateCallback(new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(listener != null) {
                    String unreadMessageCount = params.get("unreadMessageCount");
                    SsjjFNParams fnParams = new SsjjFNParams();
                    fnParams.put("unreadMessageCount", unreadMessageCount);
                    listener.onCallback(0, "推送成功", fnParams);
                }

            }
        });
    }

    /**
     * Neither params nor listener is used. The banner is requested and no result is reported.
     */
    private void showActivityFullBanner(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        Welvaren.getInstance().showNaverSdkFullBanner(activity);
    }

    /**
     * The URL comes from the FN config key cafeForumUrl, not from the request, so both cafe names
     * open the same configured page.
     */
    private void showCafePage(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener) {
        String cafeForumUrl = FNPlatInternalMgr.getStringFnConfig("cafeForumUrl");
        Welvaren.getInstance().showCafePage(activity, cafeForumUrl);
    }

    /**
     * 显示HF游戏
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void showHFGame(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // A null fnParams fails at once with code 1 and _keep_ "false". Otherwise the three hFGame
        // values are copied into unprefixed keys, and Welvaren's code reaches the listener
        // unchanged.
        SsjjHaiWaiParams extraParams = new SsjjHaiWaiParams();
        if(fnParams != null){
            String hFGameId = fnParams.get("hw_param_hFGameId");
            String hFGameMode = fnParams.get("hw_param_hFGameMode");
            String hFGameChapter = fnParams.get("hw_param_hFGameChapter");
            extraParams.add("hFGameId", hFGameId);
            extraParams.add("hFGameMode", hFGameMode);
            extraParams.add("hFGameChapter", hFGameChapter);
            Welvaren.getInstance().showHFGame(activity, extraParams, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                    SsjjFNParams fnParams = new SsjjFNParams();
                    // Code 109 is the only code that leaves _keep_ as "false"; it also forwards
                    // hFGameExitInfo as hw_param_hFGameExitInfo. Every other code gets _keep_
                    // "true" at the check below.
                    if(code == 109){
                        String hFGameExitInfo = params.get("hFGameExitInfo");
                        fnParams.put("hw_param_hFGameExitInfo", hFGameExitInfo);
                        fnParams.put("_keep_", "false");
                    } else if(code == 104){
                        // For code 104 the data string is parsed into SsjjFNParams and logged as
                        // custom event "hfgame" before the raw string is forwarded under data.
                        // Example: data {"step":"1"} is logged with step 1, and the listener gets
                        // code 104, that data string and _keep_ "true".
                        String data = params.get("data");
                        if(data != null){
                            SsjjFNParams dataParams = new SsjjFNParams();
                            dataParams.fromJson(data);
                            LogUtil.i("打点自定义日志：" + data);
                            FNLog2Manager.getInstance().logCustomEventAdv("hfgame", dataParams);

                            fnParams.put("data", data);
                        }
                    } else if(code == 105){
                        // Code 105 forwards hfGameRoleId renamed to role_id.
                        String hFGameRoleId = params.get("hfGameRoleId");
                        fnParams.put("role_id", hFGameRoleId);
                    }
                    if(code != 109){
                        fnParams.put("_keep_", "true");
                    }

                    if(listener != null){
                        listener.onCallback(code, msg, fnParams);
                    }
                }
            });
        } else {
            if(listener != null){
                SsjjFNParams fnParams1 = new SsjjFNParams();
                fnParams1.put("_keep_", "false");
                listener.onCallback(1, "show hf game failed", fnParams1);
            }
        }
    }

    /**
     * 实名制接入
     *
     * @param activity
     * @param listener
     */
    private void showRealNameDialog(Activity activity, final SsjjFNListener listener) {
        // Keeps a third outcome: code 2 stays 2, code 0 stays 0, and every other code becomes 1
        // with Welvaren's msg appended to the fixed text. These codes ignore the switch.
        Welvaren.getInstance().showRealNameDialog(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onCallback(0, "实名制成功", new SsjjFNParams());
                        LogUtil.i("show real name dialog successful");
                    }
                } else if (code == 2) {
                    if (listener != null) {
                        listener.onCallback(2, "用户取消实名制", new SsjjFNParams());
                        LogUtil.i("show real name dialog cancelled");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "实名制失败: " + msg,new SsjjFNParams());
                        LogUtil.e("show real name dialog failed: " + msg);
                    }
                }
            }
        });
    }

    /**
     * 显示激励视频
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void showRewardedVideo(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // Returns before any Welvaren call when the listener is null, so no ad is shown without a
        // receiver. Not being logged in fails through the switch before any placement key is read.
        if (listener == null) {
            return;
        }
        if (!Welvaren.getInstance().isLogin()) {
            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                listener.onCallback(1, "Please login first", null);
            } else {
                listener.onCallback(0, "Please login first", null);
            }
            return;
        }
        // The four reward fields are renamed from Welvaren's keys into hw_param_video_ keys. On
        // failure the listener gets null params rather than empty ones.
        String placementName = fnParams.get("hw_param_video_placementName");
        String posId = fnParams.get("hw_param_video_position");
        Welvaren.getInstance().showRewardedVideoAd(placementName, posId, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams extraParams) {
                if (code == 0) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("hw_param_video_placementId", extraParams.get("placementId"));
                    params.put("hw_param_video_placementName", extraParams.get("placementName"));
                    params.put("hw_param_video_rewardName", extraParams.get("rewardName"));
                    params.put("hw_param_video_rewardAmount", extraParams.get("rewardAmount"));

                    if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                        listener.onCallback(0, "Play video success", params);
                    } else {
                        listener.onCallback(1, "Play video success", params);
                    }
                } else {
                    if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                        listener.onCallback(1, "Play video fail", null);
                    } else {
                        listener.onCallback(0, "Play video fail", null);
                    }
                }
            }
        });
    }

    /**
     * 调用分享或喜欢功能
     *
     * @param activity
     * @param fnParams
     * @param listener
     * @param type
     */
    private void showShareAndLike(final Activity activity,SsjjFNParams fnParams,  final  SsjjFNListener listener, String type){
        // Nearly all dialog settings come from FN config, not from the request. Only
        // hw_param_fb_roleId and hw_param_fb_serverId are read from fnParams, and they are passed
        // as separate arguments.
        LogUtil.i("调用showShareAndLike："+type);
        SsjjHaiWaiParams extraParams = new SsjjHaiWaiParams();
        extraParams.add("fbPageId", FNPlatInternalMgr.getStringFnConfig("fbPageId"));
        extraParams.add("fbLikeUrl", FNPlatInternalMgr.getStringFnConfig("fbLikeUrl"));
        extraParams.add("fbShareLink", FNPlatInternalMgr.getStringFnConfig("fbShareLink"));
        extraParams.add("fbShareImageUrl", FNPlatInternalMgr.getStringFnConfig("fbShareImageUrl"));

        // vkJoinGroupID goes into the object map via addObj, holding whatever getIntFnConfig
        // returns, while every other setting here is a string entry.
        extraParams.addObj("vkJoinGroupID", FNPlatInternalMgr.getIntFnConfig("vkJoinGroupID"));
        extraParams.add("vkJoinGroupLink", FNPlatInternalMgr.getStringFnConfig("vkJoinGroupLink"));
        extraParams.add("vkShareTitle", FNPlatInternalMgr.getStringFnConfig("vkShareTitle"));
        extraParams.add("vkShareLink", FNPlatInternalMgr.getStringFnConfig("vkShareLink"));
        extraParams.add("vkShareImageUrl", FNPlatInternalMgr.getStringFnConfig("vkShareImageUrl"));
        extraParams.add("vkShareDescription", FNPlatInternalMgr.getStringFnConfig("vkShareDescription"));

        String roleId=fnParams.get("hw_param_fb_roleId");
        String serverId=fnParams.get("hw_param_fb_serverId");

        // One callback serves both dialogs. Its message comes from the msg entry of Welvaren's
        // params, not from the msg argument. With null params the listener gets a null message and
        // an empty SsjjFNParams.
        SsjjHaiWaiListener fbCallback=new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(listener!=null){
                    SsjjFNParams fnParams=new SsjjFNParams();
                    String resultMsg = params != null ? params.get("msg") : null;
                    if(params != null) {
                        fnParams.put("type_shared", params.get("type_shared"));
                        fnParams.put("msg", params.get("msg"));
                    }
                    if (code == 0) {
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, resultMsg, fnParams);
                        } else {
                            listener.onCallback(1, resultMsg, fnParams);
                        }
                        LogUtil.i("show share and like successful");
                    } else {
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, resultMsg, fnParams);
                        } else {
                            listener.onCallback(0, resultMsg, fnParams);
                        }

                        LogUtil.e("show share and like failed");
                    }
                }
            }
        };
        // Example: hw_api_fbShowShareDialog and hw_api_facebookShareAndLike both arrive with
        // SHRAE_TYPE and open the share dialog. hw_api_fbShowLikeDialog arrives with LIKE_TYPE and
        // reaches the else branch.
        if(SHRAE_TYPE.equals(type)){
            Welvaren.getInstance().showShareDialog(activity,extraParams,roleId,serverId,fbCallback);
        }else {
            Welvaren.getInstance().showLikeDialog(activity,extraParams,roleId,serverId,fbCallback);
        }
    }

    /**
     * 调用商店评价引导弹窗
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void storeGuide(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // Calls the same Welvaren method as storePraiseGuide, but with fixed codes: 0 with an
        // empty message on success, 1 on failure. The "" + msg concatenation turns a null msg into
        // the text "null".
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().storePraiseGuide(activity, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if (code == 0) {
                    if (listener != null) {
                        SsjjFNParams resultParams = new SsjjFNParams();
                        listener.onCallback(0, "", resultParams);
                        LogUtil.i("store praise guide successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams resultParams = new SsjjFNParams();
                        listener.onCallback(1, "" + msg, resultParams);
                        LogUtil.e("store praise guide failed");
                    }
                }
            }
        });
    }

    /**
     * 调用商店评价弹窗
     *
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void storePraise(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // fnParams is not read. Welvaren's code alone picks the switch-mapped result, and the
        // params are empty either way.
        Welvaren.getInstance().storePraise(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if (code == 0) {
                    if (listener != null) {
                        SsjjFNParams resultParams = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, msg, resultParams);
                        } else {
                            listener.onCallback(1, msg, resultParams);
                        }

                        LogUtil.i("store praise successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams resultParams = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, msg, resultParams);
                        } else {
                            listener.onCallback(0, msg, resultParams);
                        }

                        LogUtil.e("store praise failed");
                    }
                }
            }
        });
    }

    /**
     * 跳转到商店好评引导弹窗
     */
    private void storePraiseGuide(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // Registered on every channel, unlike storeGuide. Results go through the switch and keep
        // Welvaren's message.
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().storePraiseGuide(activity, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams extraPrams) {
                if (code == 0) {
                    if (listener != null) {
                        SsjjFNParams params = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, msg, params);
                        } else {
                            listener.onCallback(1, msg, params);
                        }

                        LogUtil.i("store praise guide successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams params = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, msg, params);
                        } else {
                            listener.onCallback(0, msg, params);
                        }

                        LogUtil.e("store praise guide failed");
                    }
                }
            }
        });
    }

    /**
     * 转换事件Json
     *
     * @param eventType
     * @param shortDesc
     * @param longDesc
     * @param allowUserInput
     * @return
     */
    private JSONObject transformJson(String eventType, String shortDesc, String longDesc, boolean allowUserInput) {
        // Maps the four arguments to funcType, apiName, apiDescription and needEditText. A
        // JSONException is caught and printed, so a failed put returns the partly filled object
        // instead of throwing.
        JSONObject json = new JSONObject();
        try {
            json.put("funcType", eventType);
            json.put("apiName", shortDesc);
            json.put("apiDescription", longDesc);
            json.put("needEditText", allowUserInput);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 批量翻译
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void translateBatch(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // Accepts the content in two forms under one key. If the object map holds a non-empty list
        // of FNParam, each element's toJson is joined with commas inside brackets. Otherwise the
        // string entry under the same key is used, with null becoming "". Either way the codes
        // sent to the listener are fixed at 0 and 1.
        LogUtil.i("调用批量翻译接口...");
        StringBuilder contentJsonStr = new StringBuilder();
        try {
            // The cast is unchecked, so a List of another element type passes here and fails only
            // at the element access below, inside the try.
            List<FNParam> languageList = (List<FNParam>) fnParams.getObj("hw_param_translate_content");
            if (languageList != null && !languageList.isEmpty()){
                contentJsonStr = new StringBuilder("[");
                // Example: two elements whose toJson gives {"t":"a"} and {"t":"b"} produce
                // [{"t":"a"},{"t":"b"}]. No comma follows the last index, so a single element
                // gives [x].
                for (int i = 0; i < languageList.size(); i++) {
                    FNParam fnParam = languageList.get(i);
                    contentJsonStr.append(fnParam.toJson());
                    if (i < languageList.size()-1){
                        contentJsonStr.append(",");
                    }
                }
                contentJsonStr.append("]");
            }
        } catch (Throwable ex){
            // Any throwable while reading or serialising, such as an object of another type under
            // the key, resets the builder to empty, so the string fallback below is used.
            contentJsonStr = new StringBuilder();
        }
        // 没有列表内容时沿用原字符串参数
        if (TextUtils.isEmpty(contentJsonStr.toString())){
            // An empty list, no list, or a thrown error all leave the builder empty, so a plain
            // string under hw_param_translate_content is sent as-is.
            String rawContent = fnParams.get("hw_param_translate_content");
            contentJsonStr = new StringBuilder(rawContent == null ? "" : rawContent);
        }
        // The serialised text is stored back into the caller's fnParams, so this call changes the
        // request object.
        fnParams.put("hw_param_translate_content", contentJsonStr.toString());
        Welvaren.getInstance().translateBatch(activity, convertFnParams(fnParams), new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                    if (listener != null) {
                        listener.onCallback(0, msg, fnParams);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, msg,new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * 单个翻译
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void translateContent(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // The whole request is converted and sent without reading or checking any key. Results go
        // through the switch, and the success and failure logs are written even when the listener
        // is null.
        LogUtil.i("调用单个翻译接口...");
        Welvaren.getInstance().translateContent(activity, convertFnParams(fnParams), new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                    if (listener != null) {
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, msg, fnParams);
                        } else {
                            listener.onCallback(1, msg, fnParams);
                        }

                    }
                    LogUtil.i("翻译成功：" + msg);
                } else {
                    if (listener != null) {
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, msg,new SsjjFNParams());
                        } else {
                            listener.onCallback(0, msg,new SsjjFNParams());
                        }

                    }
                    LogUtil.e("翻译失败：" + msg);
                }
            }
        });
    }

    /**
     * 上传邮箱
     *
     * @param activity
     * @param listener
     */
    private void uploadEmail(Activity activity, final SsjjFNListener listener) {
        // Codes are fixed at 0 and 1, with Welvaren's message and null params. The listener check
        // also guards the logs, so nothing is logged without a listener.
        Welvaren.getInstance().uploadEmail(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onCallback(0, msg, null);
                        LogUtil.i("upload email successful");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, msg, null);
                        LogUtil.e("upload email failed");
                    }
                }
            }
        });
    }

    /**
     * 上传图片
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void uploadHeadImage(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // The image path is read from hw_param_imagePath and passed on its own, while the full
        // request, that key included, is also converted and sent. No activity is passed to
        // Welvaren.
        String imagePath = fnParams.get("hw_param_imagePath");
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().uploadHeadImage(imagePath, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                LogUtil.i("上传结果，code: " + code + " ,msg: " + msg);
                if(code == 0){
                    SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                    // On success the converted result is logged as JSON before the switch-mapped
                    // callback.
                    LogUtil.i("上传成功: " + fnParams.toJson());
                    if(listener != null){
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, "upload image success", fnParams);
                        } else {
                            listener.onCallback(1, "upload image success", fnParams);
                        }
                    }
                } else {
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, "upload image failed: " + msg, fnParams);
                        } else {
                            listener.onCallback(0, "upload image failed: " + msg, fnParams);
                        }

                        LogUtil.e("上传失败，code: " + code + " ,msg: " + msg);
                    }
                }
            }
        });
    }

    /**
     * 通过相机选择图片
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void pickImageFromCamera(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // The output path is sent both as its own argument and inside the converted request. On
        // success the path is read back from Welvaren's params under the same
        // hw_param_camera_outputPath key.
        String outputPath = fnParams.get("hw_param_camera_outputPath");
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().pickImageFromCamera(activity, outputPath, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                LogUtil.i("拍照结果，code: " + code + " ,msg: " + msg);
                if(code == 0){
                    String path = params.get("hw_param_camera_outputPath");
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_camera_outputPath", path);
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, "pick image from camera success", fnParams);
                        } else {
                            listener.onCallback(1, "pick image from camera success", fnParams);
                        }

                        LogUtil.i("pick image from camera successful");
                    }
                } else {
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, "pick image from camera failed: " + msg, fnParams);
                        } else {
                            listener.onCallback(0, "pick image from camera failed: " + msg, fnParams);
                        }

                        LogUtil.e("pick image from camera failed:" + msg);
                    }
                }

            }
        });
    }

    /**
     * 裁剪图片
     * @param activity
     * @param fnParams
     * @param listener
     */
    private void pickImageFromCrop(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        // Code 0 with null params counts as failure. On every failure the original
        // hw_param_imagePath value is returned under hw_param_crop_outputPath, so the caller gets
        // the uncropped input path back. On success that key holds Welvaren's output path.
        String imagePath = fnParams.get("hw_param_imagePath");
        String cropOutputPath = fnParams.get("hw_param_crop_outputPath");
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().pickImageFromCrop(activity, imagePath, cropOutputPath, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                LogUtil.i("裁剪结果，code: " + code + " ,msg: " + msg);
                if(code == 0){
                    if(params != null){
                        String outputPath = params.get("hw_param_crop_outputPath");
                        if(listener != null){
                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_crop_outputPath", outputPath);
                            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                                listener.onCallback(0, "pick image from crop success", fnParams);
                            } else {
                                listener.onCallback(1, "pick image from crop success", fnParams);
                            }

                            LogUtil.i("pick image from crop successful");
                        }
                    } else {
                        if(listener != null){
                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_crop_outputPath", imagePath);
                            if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                                listener.onCallback(1, "pick image from crop failed: data = null", fnParams);
                            } else {
                                listener.onCallback(0, "pick image from crop failed: data = null", fnParams);
                            }

                            LogUtil.e("pick image from crop failed:" + msg);
                        }
                    }
                } else {
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_crop_outputPath", imagePath);
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, "pick image from crop failed: " + msg, fnParams);
                        } else {
                            listener.onCallback(0, "pick image from crop failed: " + msg, fnParams);
                        }

                        LogUtil.e("pick image from crop failed:" + msg);
                    }
                }

            }
        });
    }

    /**
     * fnParams is not read. The chosen path comes back from Welvaren under
     * hw_param_local_outputPath and is forwarded under the same key, with the result code through
     * the switch.
     */
    private void pickImageFromLocal(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener){
        Welvaren.getInstance().pickImageFromLocal(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                LogUtil.i("选择图片结果，code: " + code + " ,msg: " + msg);
                if(code == 0){
                    String outputPath = params.get("hw_param_local_outputPath");
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_local_outputPath", outputPath);
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(0, "pick image from local success", fnParams);
                        } else {
                            listener.onCallback(1, "pick image from local success", fnParams);
                        }

                        LogUtil.i("pick image from local successful");
                    }
                } else {
                    if(listener != null){
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if(FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)){
                            listener.onCallback(1, "pick image from local failed: " + msg, fnParams);
                        } else {
                            listener.onCallback(0, "pick image from local failed: " + msg, fnParams);
                        }

                        LogUtil.e("pick image from local failed:" + msg);
                    }
                }
            }
        });
    }

    /**
     * 请求Google Consent Mode弹窗
     * @param activity
     * @param listener
     */
    private void requestGoogleConsentModeDialog(Activity activity, final SsjjFNListener listener){
        // Codes are fixed: Welvaren code 0 becomes 0 and any other code becomes 1, each with a
        // fixed message text. Welvaren's own message is dropped.
        Welvaren.getInstance().showRequestConsentModeDialog(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if(i == 0){
                    if(listener != null){
                        listener.onCallback(0, "同意", new SsjjFNParams());
                    }
                } else {
                    if(listener != null){
                        listener.onCallback(1, "不同意", new SsjjFNParams());
                    }
                }

            }
        });
    }

    /**
     * Request names that invoke matches. Most are compared with equals, so case matters.
     * hw_api_fbShowLikeDialog, setCallbackHWCustomerServiceState, hw_api_getHFGameInfo,
     * hw_api_showHFGame, hw_api_getCzkgInfo, hw_api_open_cz_website and hw_api_showRealNameDialog
     * are compared with equalsIgnoreCase instead.
     */
    private static final String hw_api_getRegionInfo = "hw_api_getRegionInfo";
    private static final String hw_api_openCustomerServices = "hw_api_openCustomerServices";
    private static final String hw_api_bindTempAccount = "hw_api_bindTempAccount";
    private static final String hw_api_uploadEmail = "hw_api_uploadEmail";
    private static final String hw_api_cancelUser = "hw_api_cancelUser";

    private static final String hw_api_uploadHeadImage = "hw_api_uploadHeadImage";
    private static final String hw_api_pickImageFromLocal = "hw_api_pickImageFromLocal";
    private static final String hw_api_pickImageFromCamera = "hw_api_pickImageFromCamera";
    private static final String hw_api_pickImageFromCrop = "hw_api_pickImageFromCrop";
    private static final String hw_api_getHeadImage = "hw_api_getHeadImage";

    private static final String hw_api_storePraiseGuide = "hw_api_storePraiseGuide";
    private static final String hw_api_translateContent = "hw_api_translateContent";
    private static final String hw_api_translateBatch = "hw_api_translateBatch";

    private static final String hw_api_isRewardedVideoAvailable = "hw_api_isRewardedVideoAvailable";
    private static final String hw_api_showRewardedVideo = "hw_api_showRewardedVideo";
    private static final String hw_api_selectLanguage = "hw_api_selectLanguage";
    private static final String hw_api_getCzkgInfo = "hw_api_getCzkgInfo";


    private static final String hw_api_loginServerLog = "hw_api_loginServerLog";
    private static final String hw_api_logRoleLoginLog = "hw_api_logRoleLoginLog";
    private static final String hw_api_logloadStartBeforeLogin = "hw_api_logloadStartBeforeLogin";
    private static final String hw_api_logloadFinishBeforeLogin = "hw_api_logloadFinishBeforeLogin";
    private static final String hw_api_logClickEnterLog = "hw_api_logClickEnterLog";
    private static final String hw_api_logPaySuccess = "hw_api_logPaySuccess";
    /**
     * This name has no hw_api_ prefix, but invoke and init treat it like the others.
     */
    private static final String func_logPayFinish = "func_logPayFinish";
    private static final String hw_api_logFinishGuide = "hw_api_logFinishGuide";
    private static final String hw_api_logSpeakWorld = "hw_api_logSpeakWorld";
    private static final String hw_api_logMarry = "hw_api_logMarry";
    private static final String hw_api_logJoinGangs = "hw_api_logJoinGangs";
    private static final String hw_api_logEventLog = "hw_api_logEventLog";

    private static final String hw_api_fbShowShareDialog = "hw_api_fbShowShareDialog";
    /**
     * Routed to the share dialog, the same as hw_api_fbShowShareDialog.
     */
    private static final String hw_api_facebookShareAndLike = "hw_api_facebookShareAndLike";
    private static final String hw_api_joinVKGroup = "hw_api_joinVKGroup";

    private static final String hw_api_fbShowLikeDialog = "hw_api_fbShowLikeDialog";

    private static final String hw_api_showBbs = "hw_api_showBbs";

    private static final String hw_api_showActivityFullBanner = "hw_api_showActivityFullBanner";
    /**
     * The kr_api_ names are aliases: invoke sends each one to the same handler as its hw_api_
     * twin, and init registers both.
     */
    private static final String kr_api_showActivityFullBanner = "kr_api_showActivityFullBanner";
    private static final String hw_api_cafe_showCafePage = "hw_api_cafe_showCafePage";
    private static final String kr_api_cafe_showCafePage = "kr_api_cafe_showCafePage";

    private static final String hw_api_openSdkWebview = "hw_api_openSdkWebview";
    private static final String setCallbackHWCustomerServiceState = "setCallbackHWCustomerServiceState";
    private static final String hw_api_invoke = "hw_api_invoke";

    private static final String hw_api_getHFGameInfo = "hw_api_getHFGameInfo";
    private static final String hw_api_showHFGame = "hw_api_showHFGame";

    private static final String hw_api_getSdkConfig = "hw_api_getSdkConfig";
    private static final String hw_api_getFirebaseToken = "hw_api_getFirebaseToken";
    private static final String hw_api_getSdkData ="hw_api_getSdkData";
    private static final String hw_api_showRealNameDialog = "hw_api_showRealNameDialog";

    private static final String hw_api_getPurchaseProductCurrencyCode = "hw_api_getPurchaseProductCurrencyCode";
    /**
     * storeGuide, hw_api_storePraise and hw_api_getPurchaseProductCurrencyCode are added to
     * sApiSet only on channel "11".
     */
    private static final String storeGuide = "storeGuide";
    private static final String hw_api_storePraise = "hw_api_storePraise";
    private static final String hw_api_requestGoogleConsentModelDialog = "hw_api_requestGoogleConsentModelDialog";

    private static final String hw_api_cfgData = "hw_api_cfgData";
    private static final String hw_api_getFNDeviceId = "hw_api_getFNDeviceId";
    private static final String checkUpdateHW = "checkUpdateHW";
    private static final String checkPermissionsHW = "checkPermissionsHW";
    private static final String hw_api_deleteAccount = "hw_api_deleteAccount";

    private static final String hw_api_open_cz_website = "hw_api_open_cz_website";

    /**
     * Answers only from sApiSet. Every name reports unsupported until init has run. invoke itself
     * does not consult this set.
     */
    @Override
    public boolean isSurportApi(String apiName) {
        // The HashSet lookup is case-sensitive. A name that invoke matches case-insensitively,
        // such as hw_api_SHOWHFGAME, still reports unsupported here.
        if(sApiSet.contains(apiName)){
            return true;
        }

        return false;
    }

    @Override
    public void init(Activity activity, final SsjjFNAdapter adapter) {
        // The base init runs first, before any name is registered.
        super.init(activity, adapter);
        // Each name added here makes isSurportApi return true. Example: off channel "11",
        // hw_api_storePraise is never added, yet a call under that name still reaches storePraise
        // through invoke.
        sApiSet.add(hw_api_getRegionInfo);
        sApiSet.add(setCallbackHWCustomerServiceState);
        sApiSet.add(hw_api_openCustomerServices);
        sApiSet.add(hw_api_bindTempAccount);
        sApiSet.add(hw_api_uploadEmail);
        sApiSet.add(hw_api_cancelUser);
        sApiSet.add(hw_api_deleteAccount);
        sApiSet.add(hw_api_uploadHeadImage);
        sApiSet.add(hw_api_pickImageFromLocal);
        sApiSet.add(hw_api_pickImageFromCamera);
        sApiSet.add(hw_api_pickImageFromCrop);
        sApiSet.add(hw_api_getHeadImage);
        sApiSet.add(hw_api_translateContent);
        sApiSet.add(hw_api_translateBatch);
        sApiSet.add(hw_api_invoke);
        sApiSet.add(hw_api_joinVKGroup);
        sApiSet.add(hw_api_getFirebaseToken);
        sApiSet.add(hw_api_showBbs);
        sApiSet.add(hw_api_openSdkWebview);
        sApiSet.add(hw_api_cfgData);
        sApiSet.add(hw_api_getFNDeviceId);
        sApiSet.add(checkUpdateHW);
        sApiSet.add(checkPermissionsHW);
        sApiSet.add(hw_api_getHFGameInfo);
        sApiSet.add(hw_api_showHFGame);
        sApiSet.add(hw_api_getSdkData);
        sApiSet.add(hw_api_getSdkConfig);

        //支持新打点接口
        sApiSet.add(hw_api_logPaySuccess);
        // Both purchase names stay registered, even though the static flags let only one of them
        // send in a given process.
        sApiSet.add(func_logPayFinish);
        sApiSet.add(hw_api_logRoleLoginLog);
        sApiSet.add(hw_api_logEventLog);
        sApiSet.add(hw_api_storePraiseGuide);
        sApiSet.add(hw_api_fbShowShareDialog);//Facebook分享功能
        sApiSet.add(hw_api_facebookShareAndLike);
        sApiSet.add(hw_api_fbShowLikeDialog);//Facebook喜欢功能

        sApiSet.add(hw_api_isRewardedVideoAvailable);
        sApiSet.add(hw_api_showRewardedVideo);
        sApiSet.add(hw_api_selectLanguage);
        sApiSet.add(hw_api_getCzkgInfo);
        sApiSet.add(hw_api_open_cz_website);

        sApiSet.add(hw_api_showRealNameDialog);
        sApiSet.add(hw_api_requestGoogleConsentModelDialog);
        sApiSet.add(hw_api_loginServerLog);
        sApiSet.add(hw_api_logloadStartBeforeLogin);
        sApiSet.add(hw_api_logloadFinishBeforeLogin);
        sApiSet.add(hw_api_logClickEnterLog);
        sApiSet.add(hw_api_logFinishGuide);
        sApiSet.add(hw_api_logMarry);
        sApiSet.add(hw_api_logJoinGangs);
        sApiSet.add(hw_api_logSpeakWorld);
        sApiSet.add(hw_api_cafe_showCafePage);
        sApiSet.add(kr_api_cafe_showCafePage);
        sApiSet.add(hw_api_showActivityFullBanner);
        sApiSet.add(kr_api_showActivityFullBanner);

        // Compares the channel string case-insensitively with "11". A null channel just fails the
        // test, because equalsIgnoreCase returns false for a null argument.
        if("11".equalsIgnoreCase(FNInfo.getSYChannel())){
            sApiSet.add(storeGuide);
            sApiSet.add(hw_api_storePraise);
            sApiSet.add(hw_api_getPurchaseProductCurrencyCode);
        }

    }

    @Override
    public void invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {
        // All dispatch happens inside runOnUiThread, so handlers run on the UI thread, and when
        // invoke is already on it the Runnable runs at once. The chain stops at the first match. A
        // name that matches no branch does nothing and never calls the listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //客服网页
                if(hw_api_openCustomerServices.equals(funcName)){
                    // Customer-service requests are fire-and-forget, because openCustomerServices
                    // never calls the listener.
                    openCustomerServices(activity, params, listener);
                }else if(hw_api_bindTempAccount.equals(funcName)){
                    //临时账号绑定
                    bindTempAccount(activity, listener);
                }else if(hw_api_uploadEmail.equals(funcName)){
                    //上传邮箱信息
                    uploadEmail(activity, listener);
                }else if(hw_api_cancelUser.equals(funcName) || hw_api_deleteAccount.equals(funcName)){
                    // 注销账号
                    deleteAccount(activity, listener);
                }else if(hw_api_uploadHeadImage.equals(funcName)){
                    // 上传图片
                    uploadHeadImage(activity, params, listener);
                }else if(hw_api_pickImageFromCamera.equals(funcName)){
                    // 通过相机选择图片
                    pickImageFromCamera(activity, params, listener);
                }else if(hw_api_pickImageFromLocal.equals(funcName)){
                    // 通过相册选择图片
                    pickImageFromLocal(activity, params, listener);
                }else if(hw_api_pickImageFromCrop.equals(funcName)){
                    // 裁剪图片
                    pickImageFromCrop(activity, params, listener);
                } else if(hw_api_getHeadImage.equals(funcName)){
                    // 获取头像
                    getHeadImage(activity, params, listener);
                } else if(hw_api_storePraiseGuide.equals(funcName)){
                    // 跳转到商店好评引导弹窗
                    storePraiseGuide(activity, params, listener);
                } else if(storeGuide.equals(funcName)){
                    // 商店评价引导弹窗
                    storeGuide(activity, params, listener);
                } else if(hw_api_storePraise.equals(funcName)){
                    // 商店评价弹窗
                    storePraise(activity, params, listener);
                } else if(hw_api_logPaySuccess.equals(funcName)){
                    //打点支付成功事件
                    logPaySuccess(activity, params, listener);
                } else if(func_logPayFinish.equals(funcName)){
                    // Each purchase name reaches its own handler here. The static flags inside
                    // those handlers, not this chain, decide which one actually sends.
                    logPayFinish(activity, params, listener);
                }else if(hw_api_logloadStartBeforeLogin.equals(funcName)){
                    //打点载入登录前 事件（开始）
                    logloadStartBeforeLogin(activity, params, listener);
                }else if(hw_api_logloadFinishBeforeLogin.equals(funcName)){
                    //打点载入登录前 事件（结束）
                    logloadFinishBeforeLogin(activity, params, listener);
                }else if(hw_api_logClickEnterLog.equals(funcName)){
                    //打点点击进入游戏 事件
                    logClickEnterGame(activity, params, listener);
                }else if(hw_api_logRoleLoginLog.equals(funcName)){
                    //打点角色登录 事件
                    logRoleLogin(activity, params, listener);
                } else if(hw_api_loginServerLog.equals(funcName)){
                    // The server-login name is matched with equals like its neighbours, and
                    // loginServerLog does not call the listener.
                    loginServerLog(activity, params, listener);
                }else if(hw_api_logFinishGuide.equals(funcName)){
                    //打点完成引导 事件
                    logFinishGuide(activity, params, listener);
                }else if(hw_api_logMarry.equals(funcName)){
                    logMarry(activity, params, listener);
                }else if(hw_api_logJoinGangs.equals(funcName)){
                    logJoinGangs(activity, params, listener);
                }else if(hw_api_logSpeakWorld.equals(funcName)){
                    logSpeakWorld(activity, params, listener);
                }else if(hw_api_logEventLog.equals(funcName)) {
                    logEventLog(activity, params, listener);
                }else if(hw_api_selectLanguage.equals(funcName)){
                    // selectLanguage reports synchronously, so the listener is called before this
                    // Runnable finishes.
                    selectLanguage(activity, params, listener);
                } else if(hw_api_getRegionInfo.equals(funcName)){
                    getRegionInfo(activity, params, listener);
                } else if(hw_api_isRewardedVideoAvailable.equals(funcName)){
                    isRewardedVideoAvailable(activity, params, listener);
                }else if(hw_api_showRewardedVideo.equals(funcName)){
                    // Showing a video goes through showRewardedVideo whether or not
                    // hw_api_isRewardedVideoAvailable was asked first; nothing here links the two
                    // requests.
                    showRewardedVideo(activity, params, listener);
                }else if(hw_api_fbShowShareDialog.equals(funcName)||hw_api_facebookShareAndLike.equals(funcName)) {
                    //Facebook分享功能
                    showShareAndLike(activity, params, listener, SHRAE_TYPE);
                }else if(hw_api_fbShowLikeDialog.equalsIgnoreCase(funcName)){
                    //Facebook喜欢功能
                    showShareAndLike(activity, params, listener, LIKE_TYPE);
                }else if(hw_api_translateContent.equals(funcName)){
                    //单个翻译
                    translateContent(activity, params, listener);
                }else if(hw_api_translateBatch.equals(funcName)){
                    //批量翻译
                    translateBatch(activity, params, listener);
                }else if(hw_api_invoke.equals(funcName)){
                    //统一接口
                    invokeSdk(activity, params, listener);
                }else if(hw_api_getFirebaseToken.equals(funcName)){
                    //FirebaseToken
                    getFirebaseToken(activity, params, listener);
                }else if(hw_api_cafe_showCafePage.equals(funcName) || kr_api_cafe_showCafePage.equals(funcName)){
                    //打开Cafe页面
                    showCafePage(activity, params, listener);
                }else if(hw_api_showActivityFullBanner.equals(funcName) || kr_api_showActivityFullBanner.equals(funcName)){
                    //显示活动全屏Banner
                    showActivityFullBanner(activity, params, listener);
                }else if(hw_api_joinVKGroup.equals(funcName)){
                    // 加入VK群组
                    joinVkGroup(activity, params, listener);
                }else if(hw_api_showBbs.equals(funcName)){
                    //论坛
                    openGameBbs(activity, params, listener);
                }else if(hw_api_openSdkWebview.equals(funcName)){
                    //WebView
                    openSdkWebview(activity, params, listener);
                }else if(setCallbackHWCustomerServiceState.equalsIgnoreCase(funcName)){
                    //客服状态回调
                    setCallbackHWCustomerServiceState(activity, params, listener);
                }else if(hw_api_getHFGameInfo.equalsIgnoreCase(funcName)){
                    //获取HF游戏信息
                    getHFGameInfo(activity, params, listener);
                }else if(hw_api_showHFGame.equalsIgnoreCase(funcName)){
                    //显示HF游戏
                    showHFGame(activity, params, listener);
                }else if (hw_api_getSdkData.equals(funcName)) {
                    //获取初始化Sdk初始化信息
                    getSdkData(activity, params, listener);
                } else if(hw_api_getSdkConfig.equals(funcName)) {
                    //获取SDK所需的参数
                    getSdkConfig(activity, params, listener);
                } else if(checkUpdateHW.equals(funcName)){
                    // checkUpdateHW and checkPermissionsHW have no hw_api_ prefix and are matched
                    // with equals.
                    checkUpdate(activity, params, listener);
                } else if(checkPermissionsHW.equals(funcName)){
                    checkPermissions(activity, params, listener);
                } else if(hw_api_getPurchaseProductCurrencyCode.equals(funcName)){
                    //获取商品货币代码
                    getPurchaseProductCurrencyCode(activity, params, listener);
                } else if(hw_api_requestGoogleConsentModelDialog.equals(funcName)){
                    //打开google的同意框
                    requestGoogleConsentModeDialog(activity, listener);
                } else if(hw_api_getCzkgInfo.equalsIgnoreCase(funcName)){
                    // This branch and the two after it use equalsIgnoreCase, so callers may vary
                    // the case of these names.
                    getCzkgInfo(activity, params, listener);
                } else if(hw_api_open_cz_website.equalsIgnoreCase(funcName)){
                    openCzWebsite(activity, params, listener);
                } else if(hw_api_showRealNameDialog.equalsIgnoreCase(funcName)){
                    showRealNameDialog(activity, listener);
                }

            }
        });
    }

    /**
     * Pure pass-through in both directions: Welvaren's code and message reach the listener
     * unchanged, with no switch.
     */
    private void openCzWebsite(Activity activity, SsjjFNParams fnParams, SsjjFNListener listener){
        SsjjHaiWaiParams extraParams = convertFnParams(fnParams);
        Welvaren.getInstance().openCzWebsite(activity, extraParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                if(listener != null){
                    listener.onCallback(code, s, fnParams);
                }
            }
        });
    }

    /**
     * 打开游戏论坛
     * @param activity
     * @param params
     * @param listener
     */
    private void openGameBbs(Activity activity, SsjjFNParams params, SsjjFNListener listener){
        // Returns silently when activity is null or the url is null or empty, and a null title
        // becomes "". The listener is never called.
        String url = params.get("hw_param_url");
        String title = params.get("hw_param_title");

        if(activity == null || TextUtils.isEmpty(url)) return;

        if(title == null) title = "";

        Welvaren.getInstance().openBBS(activity, url, title);
    }

    /**
     * The four request strings are passed exactly as read, nulls included. No result is reported
     * to the listener.
     */
    private void openCustomerServices(Activity activity, SsjjFNParams fnParams,final SsjjFNListener listener) {
        //解析参数
        String serverId = fnParams.get("hw_param_serverId");
        String roleId = fnParams.get("hw_param_roleId");
        String story = fnParams.get("hw_param_storyNode");
        String ext = fnParams.get("hw_param_ext");
        //打开客服
        Welvaren.getInstance().openCustomerServices(activity, serverId, roleId, story, ext);
    }

    /**
     * Pass-through like openCzWebsite: the converted request goes out, and the converted params
     * come back with Welvaren's own code and message.
     */
    private void openSdkWebview(final Activity activity, SsjjFNParams fnParams, final  SsjjFNListener listener) {
        SsjjHaiWaiParams ssjjHaiWaiParams =convertFnParams(fnParams);
        Welvaren.getInstance().openSdkWebview(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams extraParams) {
                SsjjFNParams params = convertSsjjHaiWaiParams(extraParams);
                if(listener!=null){
                    listener.onCallback(code,msg,params);
                }
            }
        });
    }

}
