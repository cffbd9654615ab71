/*
 * Wraps Firebase for the Google event and push features in one shared instance, covering app
 * setup, Analytics event logging and consent, Messaging tokens, and prediction events driven by
 * Remote Config. init starts FirebaseApp once. initFirebaseAnalytics stores the FirebaseAnalytics
 * handle that logEvent, setDataCollection, fetchFirebaseData and the remote-config listener all
 * read, so both should run before those calls. Event names and parameters are adapted before
 * logging: a name starting with a digit gets a prefix, separators are stripped, and the ParamBag
 * is turned into a Bundle. Token and id lookups are asynchronous Tasks whose results come back
 * through a ResultCallback.
 */
package com.welvaren.third.google.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseManager {
    /**
     * Set only after initializeApp returns without throwing, so a failed init can be retried and a
     * successful one is not repeated.
     */
    private boolean initialized = false;
    /**
     * Null until initFirebaseAnalytics succeeds; readers either check it for null or catch the
     * exception it causes.
     */
    private FirebaseAnalytics analytics;

    /**
     * Enum holder: the JVM builds INSTANCE, and with it the one FirebaseManager, the first time
     * the enum is used, and class initialization ensures this happens once even under concurrent
     * first calls.
     */
    private enum Singleton {
        INSTANCE;
        private FirebaseManager manager;
        public FirebaseManager getInstance() {
            return manager;
        }

        private Singleton() {
            this.manager = new FirebaseManager();
        }
    }

    private FirebaseManager() {

    }

    public void initRemoteConfig(Activity activity) {
        try {
            Ut.logCommonI(TAG, "初始化google预测");
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // A minimum fetch interval of 3600 seconds lets fetchAndActivate reuse cached values
            // when the last successful fetch was less than an hour ago, instead of asking the
            // server again.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // Because the listener is registered with the Activity, it is removed if that Activity
            // stops before the fetch completes. The log on the next line runs as soon as the
            // request is queued, not when it finishes.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new PredictListener(mFirebaseRemoteConfig));
            Ut.logCommonI(TAG, "初始化remote config 成功");
        } catch (Exception e) {
            Ut.logCommonE(TAG, "初始化remote config 失败");
            Ut.logCommonException(e);
        }
    }
    /**
     * An inner class rather than a static one, so it reads the manager's analytics field when the
     * fetch completes; events go out only if initFirebaseAnalytics has run by then.
     */
    private class PredictListener implements OnCompleteListener<Boolean> {
        FirebaseRemoteConfig remoteConfig;
        PredictListener(FirebaseRemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        @Override
        public void onComplete(Task<Boolean> task) {
            // A failed or cancelled fetch is skipped with no log.
            if (task.isSuccessful()) {
                boolean updated = task.getResult();
                Ut.logCommonI(TAG, "Firebase Remote Config update:" + updated);
                try {
                    if (remoteConfig != null) {
                        // Every key in the active config is treated as a prediction flag.
                        Map<String, FirebaseRemoteConfigValue> map = remoteConfig.getAll();
                        if (map != null && map.size() > 0) {
                            Iterator<String> iterator = map.keySet().iterator();
                            while (iterator.hasNext()) {
                                // The per-key try means a value that cannot be read as a boolean
                                // fails only its own key, and the remaining keys are still
                                // checked.
                                try {
                                    Object object = iterator.next();
                                    if (object != null && object instanceof String) {
                                        String key = (String) object;
                                        FirebaseRemoteConfigValue value = map.get(key);
                                        Ut.logCommonI(TAG, "预测事件名：" + key);
                                        if (value != null) {
                                            // For example, a key will_pay whose value reads as
                                            // true leads to an Analytics event named
                                            // will_pay_result with an empty parameter Bundle; a
                                            // false value sends nothing.
                                            boolean result = value.asBoolean();
                                            Ut.logCommonI(TAG, "result:" + result);
                                            if (result) {
                                                Bundle bag = new Bundle();
                                                String resultKey = key + "_result";
                                                //上报、用户预测
                                                if (analytics != null) {
                                                    analytics.logEvent(resultKey, bag);
                                                    Ut.logCommonI(TAG, "用户预测成功,发送预测成功事件：" + resultKey);
                                                }
                                            }
                                        } else {
                                            Ut.logCommonI(TAG, "预测时间值为空");
                                        }
                                    }
                                } catch (Exception e) {
                                    Ut.logCommonException(e);
                                }
                            }
                        }
                    } else {
                        Ut.logBaseE(TAG, "Firebase Remote Config Failed");
                    }
                } catch (Exception e) {
                    Ut.logCommonException(e);
                }
            }
        }
    }
    public static FirebaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }
    private static final String TAG = "FirebaseManager";


    public void setDataCollection(boolean enable) {
        try {
            // All four consent types are always set to the same status, so this method cannot
            // express partial consent.
            Map<ConsentType, ConsentStatus> statusMap = new EnumMap<ConsentType, ConsentStatus>(ConsentType.class);
            if (enable) {
                Ut.logBaseI("设置打开收集");
                statusMap.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.GRANTED);
                statusMap.put(ConsentType.AD_STORAGE, ConsentStatus.GRANTED);
                statusMap.put(ConsentType.AD_USER_DATA, ConsentStatus.GRANTED);
                statusMap.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.GRANTED);
            } else {
                Ut.logBaseI("设置关闭收集");
                statusMap.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.DENIED);
                statusMap.put(ConsentType.AD_STORAGE, ConsentStatus.DENIED);
                statusMap.put(ConsentType.AD_USER_DATA, ConsentStatus.DENIED);
                statusMap.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.DENIED);
            }

            // If analytics is still null this throws, and the catch below only logs; the consent
            // is then not applied.
            analytics.setConsent(statusMap);
        } catch (Exception e) {
            Ut.logCommonE(TAG, "设置firebase收集失败");
        }
    }

    public boolean init(Context context) {
        // A repeat call returns true without touching FirebaseApp again.
        if (this.initialized) {
            Ut.logCommonI(TAG, "FirebaseManager has been init...");
            return true;
        } else {
            try {
                //初始化
                FirebaseApp.initializeApp(context);
                Ut.logCommonI(TAG, "firebase init successful...");
                this.initialized = true;
                return true;
            } catch (Exception e) {
                Ut.logBaseE(TAG, "FirebaseManager init failed: " + e.getMessage());
                return false;
            }
        }
    }

    private String instanceId = "";
    /**
     * Cached results of fetchFirebaseData. They start empty and keep the last successful value
     * across calls, so a later lookup that fails still reports the earlier value.
     */
    private String appId = "";
    private String token = "";

    public void fetchFirebaseData(final ResultCallback callback) {
        // One count per lookup. The token and the app instance id each count down once, through
        // the cancel listener, the failure listener, the complete listener on success, or the
        // surrounding catch.
        final CountDownLatch latch = new CountDownLatch(2);
        (new Thread(new Runnable() {
            // Runs on a new thread, so the caller returns at once and the callback is delivered on
            // this background thread.
            public void run() {
                synchronized (this) {
                    try {
                        // Task listeners registered without an executor run on the main thread, so
                        // this thread only registers them and then waits on the latch.
                        FirebaseMessaging.getInstance()
                                .getToken()
                                .addOnCanceledListener(new OnCanceledListener() {
                                    @Override
                                    public void onCanceled() {
                                        latch.countDown();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        latch.countDown();
                                    }
                                })
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (task != null && task.isSuccessful()) {
                                            FirebaseManager.this.token = task.getResult();
                                            Ut.logCommonI(FirebaseManager.TAG, "fireBase token " + FirebaseManager.this.token);
                                            latch.countDown();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        latch.countDown();
                        Ut.logCommonException(FirebaseManager.TAG, e);
                    }

                    try {
                        // If analytics is null this call throws, and the catch counts down so that
                        // the wait is not held up by this lookup.
                        FirebaseManager.this.analytics
                                .getAppInstanceId()
                                .addOnCanceledListener(new OnCanceledListener() {
                                    @Override
                                    public void onCanceled() {
                                        Ut.logCommonI(FirebaseManager.TAG, "get firebase data cancel");
                                        latch.countDown();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        latch.countDown();
                                    }
                                })
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (task != null && task.isSuccessful()) {
                                            FirebaseManager.this.appId = task.getResult();
                                            Ut.logCommonI(FirebaseManager.TAG, "fireBase appId=" + FirebaseManager.this.appId);
                                            latch.countDown();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        latch.countDown();
                        Ut.logCommonException(FirebaseManager.TAG, e);
                    }

                    try {
                        // Waits at most 3 seconds. On timeout the code carries on with whatever
                        // the fields hold, which may be empty strings or values from an earlier
                        // call.
                        latch.await(3L, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Ut.logCommonException(FirebaseManager.TAG, e);
                    }

                    if (callback != null) {
                        Ut.logCommonI(FirebaseManager.TAG, "get firebase data successful");
                        ParamBag data = new ParamBag();
                        data.putString("appInstanceId", FirebaseManager.this.appId);
                        data.putString("firebaseAppId", FirebaseManager.this.appId);
                        data.putString("firebaseToken", FirebaseManager.this.token);
                        // Code 0 is sent whether or not either lookup succeeded, so callers can
                        // tell success only from the values themselves.
                        callback.onCallback(0, "successful", data);
                    }

                }
            }
        })).start();
    }

    @SuppressLint({"MissingPermission"})
    public boolean initFirebaseAnalytics(Context context) {
        // Only the first successful call stores the handle. The method returns true in every case,
        // including when getInstance throws, so availability shows only as a non-null field.
        if (analytics == null) {
            try {
                this.analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
                Ut.logBaseE(TAG, "FirebaseManager initFirebaseAnalytics failed: " + e.getMessage());
            }
        }
        return true;
    }


    public void requestFirebaseToken(final ResultCallback callback) {
        // Unlike fetchFirebaseData, this reports each outcome: code 2 on cancel and 1 on failure,
        // both with a null bag, and 0 with the token under firebaseToken on success. A failed or
        // cancelled task also reaches the complete listener, which does nothing because
        // isSuccessful is false.
        FirebaseMessaging.getInstance().getToken()
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        if (callback != null) {
                            callback.onCallback(2, "get firebase token cancel", null);
                        }
                        Ut.logCommonI(TAG, "get firebase token cancel");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onCallback(1, "get firebase token failed", null);
                        }
                        Ut.logCommonI(TAG, "get firebase token failed: " + e.getMessage());
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task != null && task.isSuccessful()) {
                            String token = task.getResult();
                            Ut.logCommonI(TAG, "getFirebaseToken result = " + token);
                            if (callback != null) {
                                ParamBag data = new ParamBag();
                                data.putString("firebaseToken", token);
                                callback.onCallback(0, "successful", data);
                            }
                        }
                    }
                });
    }

    /**
     * 把ParamBag对象转换成Bundle
     */
    private Bundle toBundle(ParamBag paramBag) {
        // A null ParamBag yields an empty Bundle, never null.
        Bundle bundle = new Bundle();
        if (paramBag == null) {
            return bundle;
        }

        try {

            Map<String, String> stringMap = paramBag.getStringMap();
            Iterator<Map.Entry<String, String>> entryIterator = stringMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                if (entry.getValue() != null) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            // Object entries are copied after the string entries, so a supported object value
            // replaces a string value stored under the same key.
            Map<String, Object> objectMap = paramBag.getObjectMap();
            Iterator<Map.Entry<String, Object>> iterator = objectMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry.getValue() != null) {
                    // Only String, Double, Float and Boolean values are copied; other types such
                    // as Integer or Long are skipped and the loop continues.
                    if (entry.getValue() instanceof String) {
                        bundle.putString(entry.getKey(), (String) entry.getValue());
                    }
                    if (entry.getValue() instanceof Double) {
                        bundle.putDouble(entry.getKey(), (Double) entry.getValue());
                    }
                    if (entry.getValue() instanceof Float) {
                        // A Float is widened and stored as a double; for example, 1.5f becomes
                        // putDouble(key, 1.5).
                        bundle.putDouble(entry.getKey(), (Float) entry.getValue());
                    }
                    if (entry.getValue() instanceof Boolean) {
                        bundle.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    }
                }
            }

        } catch (Exception e) {
            // On an exception, the entries copied so far are kept and that partial Bundle is
            // returned.
            Ut.logCommonException(e);
        }

        return bundle;
    }

    private static boolean startsWithDigit(String text) {
        if (text != null && text.length() > 0) {
            String firstChar = "" + text.charAt(0);
            // Applied to a single character, [0-9]* matches only an ASCII digit, so 1st gives true
            // and a1 gives false.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(firstChar);
            return matcher.matches();
        }
        return false;
    }

    private static String stripSeparators(String text) {
        if (text != null) {
            // Removes underscores, hyphens and whitespace, so level up-done becomes levelupdone.
            // The \s* branch can also match empty text, which is replaced with nothing and leaves
            // the result unchanged.
            Pattern pattern = Pattern.compile("_|-|\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(text);
            return matcher.replaceAll("");
        }
        return "";
    }

    public void logEvent(Context context, String eventName, ParamBag map) {
        // Returns without logging when there is no name or no analytics handle, so events logged
        // before initFirebaseAnalytics are lost.
        if (eventName == null || analytics == null) {
            return;
        }

        String eventNameNew = eventName;
        // A name starting with a digit gets the prefix sy_ before stripping, and stripping then
        // removes that underscore too: 1st_win becomes sy_1st_win and then sy1stwin.
        if (startsWithDigit(eventName)) {
            eventNameNew = "sy_" + eventName;
        }

        eventNameNew = stripSeparators(eventNameNew);

        Bundle data = toBundle(map);
        // The event is sent under the renamed form, and the log below also shows that form rather
        // than the name passed in.
        analytics.logEvent(eventNameNew, data);

        Ut.logCommonI(TAG, "Firebase 事件名称：" + eventNameNew);
    }
}
