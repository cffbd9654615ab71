/*
 * Routes login, pay, pay-listener and generic invoke calls to a per-store strategy chosen by
 * FNThirdSdkType. A static map, filled once at class load, holds one strategy per supported type;
 * OPPO and UNKNOWN have no entry. Before delegating, each call checks that the store's config
 * class can be loaded by name. The pay paths also read that class's static supportPay flag by
 * reflection. When a plugin is absent, calls are dropped without notifying the callback. Callers
 * share one instance obtained through getInstance.
 */
package com.lanvelor.common.thrid_sdk_factory;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.strategy.AmazonSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.CatappultSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.HuaWeiSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.IThirdSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.OneStoreSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.RuStoreSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.SamsungSdkStrategy;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方SDK 工厂
 */
public class FNThirdSdkFactory {

    /**
     * Created lazily by getInstance with double-checked locking. The instance carries no state of
     * its own, because strategies is static.
     */
    private static FNThirdSdkFactory instance;
    private final static Map<FNThirdSdkType, IThirdSdkStrategy> strategies = new HashMap<>();

    public static FNThirdSdkFactory getInstance() {
        if (instance == null) {
            synchronized (FNThirdSdkFactory.class) {
                if (instance == null) {
                    instance = new FNThirdSdkFactory();
                }
            }
        }
        return instance;
    }

    static {
        // A type that is never put here, such as OPPO or UNKNOWN, always resolves to no strategy.
        strategies.put(FNThirdSdkType.HUAWEI, new HuaWeiSdkStrategy());
        strategies.put(FNThirdSdkType.ONESTORE, new OneStoreSdkStrategy());
        strategies.put(FNThirdSdkType.SAMSUNG, new SamsungSdkStrategy());
        strategies.put(FNThirdSdkType.AMAZON, new AmazonSdkStrategy());
        strategies.put(FNThirdSdkType.CATAPPULT, new CatappultSdkStrategy());
        strategies.put(FNThirdSdkType.RUSTORE, new RuStoreSdkStrategy());
    }

    /**
     * 获取对应类型的 strategy
     * 因为插件有可能不存在, 所以判断插件是否存在
     *
     * @param type 第三方类型
     */
    public IThirdSdkStrategy getThirdSdkStrategy(FNThirdSdkType type) {
        // Returns null when the type is unregistered or its plugin config class cannot be loaded,
        // so every caller must null-check. Throwables are printed, not rethrown.
        try {
            // 先判断插件是否存在, 如果插件存在则返回对应的 strategy
            boolean pluginExist = isPluginExist(type);
            if (pluginExist) {
                return strategies.get(type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 触发通知
     *
     * @param functionName 方法名称
     * @param type         第三方类型
     * @param params       参数
     * @param callback     回调
     */
    public void invoke(Activity activity, String functionName, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // With no strategy the call is dropped and callback is never notified.
        IThirdSdkStrategy thirdSdkStrategy = getThirdSdkStrategy(type);
        if (thirdSdkStrategy != null) {
            thirdSdkStrategy.invoke(activity, functionName, params, callback);
        }
    }

    /**
     * 插件是否存在
     *
     * @param type 第三方类型
     */
    public boolean isPluginExist(FNThirdSdkType type) {
        try {
            IThirdSdkStrategy thirdSdkStrategy = strategies.get(type);
            if (thirdSdkStrategy != null) {
                // Loading the class only proves the plugin is on the classpath. Any Throwable,
                // including ClassNotFoundException or a linkage error, yields false.
                Class.forName(thirdSdkStrategy.getFNToolConfigClassName());
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 是否支持支付
     *
     * @param type 第三方类型
     */
    public boolean isSupportPay(FNThirdSdkType type) {
        try {
            // A null strategy makes this throw NullPointerException, which the catch turns into
            // false, as it does for a missing or non-boolean supportPay field. The field must be
            // static because it is read with a null target.
            Class<?> clazz = Class.forName(getThirdSdkStrategy(type).getFNToolConfigClassName());
            boolean supportPay = clazz.getDeclaredField("supportPay").getBoolean(null);
            return supportPay;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 登录
     *
     * @param activity 当前 Activity
     * @param type     第三方类型
     * @param params   参数
     * @param callback 回调
     */
    public void login(Activity activity, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // No support check happens here; the strategy decides. A missing plugin means callback is
        // not called at all.
        IThirdSdkStrategy thirdSdkStrategy = getThirdSdkStrategy(type);
        if (thirdSdkStrategy != null) {
            thirdSdkStrategy.login(activity, params, callback);
        }
    }

    /**
     * 支付
     *
     * @param activity 当前 Activity
     * @param type     第三方类型
     * @param product  商品
     * @param params   参数
     * @param callback 回调
     */
    public void pay(Activity activity, FNThirdSdkType type, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        IThirdSdkStrategy thirdSdkStrategy = getThirdSdkStrategy(type);
        if (thirdSdkStrategy != null) {
            // isSupportPay repeats the plugin lookup. When pay is supported, the strategy owns
            // reporting; otherwise callback gets code 1 with empty params.
            boolean supportPay = isSupportPay(type);
            if (supportPay) {
                thirdSdkStrategy.pay(activity, product, params, callback);
            } else {
                if (callback != null) {
                    // Across these callbacks, code 1 signals failure and 0 signals success,
                    // matching the strategies.
                    callback.onCallback(1, "pay failed", new FNThirdSdkParams());
                }
            }
        }
    }

    /**
     * 设置语言
     *
     * @param language 语言
     * @param callback 回调
     */
    public void selectLanguage(String language, FNThirdSdkCallback callback) {
        // The language is sent to the FNSDK function HwSelectLanguage whatever the store type. The
        // returned code is dropped by the empty FNBack, and callback is not invoked.
        FNParam param = new FNParam();
        param.put("language", language);
        FNSDK.invoke("HwSelectLanguage", param, new FNBack() {
            @Override
            public void onBack(int code, String retMessage, FNParam fnParam) {
            }
        });
    }

    /**
     * 设置 pay 监听
     *
     * @param activity 当前 Activity
     * @param type     第三方类型
     * @param params   参数
     * @param callback 回调
     */
    public void setPayListener(Activity activity, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        IThirdSdkStrategy thirdSdkStrategy = getThirdSdkStrategy(type);
        if (thirdSdkStrategy != null) {
            // Same gating as pay: the plugin must be present and supportPay true. Otherwise the
            // result is code 1 with "set pay listener failed".
            boolean supportPay = isSupportPay(type);
            if (supportPay) {
                thirdSdkStrategy.setPayListener(activity, params, callback);
            } else {
                if (callback != null) {
                    callback.onCallback(1, "set pay listener failed", new FNThirdSdkParams());
                }
            }

        }
    }
}
