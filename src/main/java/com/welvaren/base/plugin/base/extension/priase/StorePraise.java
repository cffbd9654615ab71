/*
 * Routes app-store rating requests to a per-channel PraiseProvider kept in a static map. GOOGLE is
 * the only channel and also the fallback for any other value. init must run first: it rebuilds the
 * map and initializes each provider, and before that getProvider returns null. praise chooses
 * between doing nothing, showing the configured guidance dialog, or a two-step flow. In that flow
 * the provider first asks for a score, and only a score above a threshold moves on to the
 * provider's store praise. Lower scores and cancellations are reported to the listener with codes
 * 0 and 2.
 */
package com.welvaren.base.plugin.base.extension.priase;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.priase.rating.GooglePraiseProvider;
import com.welvaren.base.plugin.base.extension.priase.rating.PraiseCallback;
import com.welvaren.base.plugin.base.extension.priase.rating.PraiseProvider;
import com.welvaren.base.plugin.base.extension.priase.ui.PraiseDialogManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用商店应用评价处理.
 */

public class StorePraise {
    /**
     * Shared by all static methods and filled only by init, which clears it first so that repeated
     * init calls leave one provider per channel.
     */
    private static Map<StoreChannel, PraiseProvider> providers = new HashMap<StoreChannel, PraiseProvider>();

    public static enum StoreChannel {
        GOOGLE,
        ;
    }

    /**
     * A null or unmatched channel falls back to the GOOGLE entry, which is itself null before
     * init.
     */
    private static PraiseProvider getProvider(StoreChannel channel) {
        if (channel != null) {
            switch (channel) {
            case GOOGLE:
                return providers.get(channel);
            default:
                break;
            }
        }
        return providers.get(StoreChannel.GOOGLE);
    }

    private static void registerProviders() {
        if (providers != null) {
            providers.put(StoreChannel.GOOGLE, new GooglePraiseProvider());
        }
    }

    /**
     * Calling init again replaces the providers with new instances and initializes those.
     */
    public static void init(Context context) {
        clearProviders();
        registerProviders();
        for (Map.Entry<StoreChannel, PraiseProvider> entry : providers.entrySet()) {
            PraiseProvider value = entry.getValue();
            if (value != null) {
                value.init(context);
            }
        }
    }

    public static void praiseWithChannel(Context context, StorePraise.StoreChannel storeChannel, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // The provider is used without a null check, so init must already have run.
        getProvider(storeChannel).praise(context, params, listener);
    }

    /**
     * 先判断是否要进行评价引导，然后判断是否出假引导.
     */
    public static void praise(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // When the praise switch is off, only a log line is written and the listener is never
        // called.
        if (InitConfigManager.getInstance().isShowPraise()) {
            if (InitConfigManager.getInstance().isShowFakePraise()) {
                praiseWithProvider(context, StoreChannel.GOOGLE, params, listener);
                Ut.logBaseI(StorePraise.class.getSimpleName(), "显示假引导商店应用评价弹窗");
            } else {
                // 参数配置显示
                PraiseDialogManager.getInstance().show(context, listener);
                Ut.logBaseI(StorePraise.class.getSimpleName(), "显示引导商店应用评价弹窗");
            }
        } else {
            Ut.logBaseI(StorePraise.class.getSimpleName(), "不显示引导商店应用评价");
        }
    }

    private static void clearProviders() {
        providers.clear();
    }

    private static void praiseWithProvider(final Context context, final StoreChannel channel, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        final PraiseProvider provider = getProvider(channel);
        if (provider != null) {
            provider.requestRating(context, params, new PraiseCallback() {
                @Override
                public void onRate(String score) {
                    // A non-numeric score or hw_param_limitRate makes parseDouble throw
                    // NumberFormatException inside this callback.
                    double scoreReal = Double.parseDouble(score);
                    double scoreLimit = 3;
                    if (params != null && !Ut.isStringEmpty(params.get("hw_param_limitRate"))) {
                        scoreLimit = Double.parseDouble(params.get("hw_param_limitRate"));
                    }
                    Ut.logBaseI(StorePraise.class.getSimpleName(), "评价分数：" + score);
                    // With the default limit of 3, a score of 4 goes on to provider.praise, while
                    // a score of 3 counts as success with code 0. A limit of 0 or below sends
                    // every score on.
                    if (scoreLimit <= 0 || scoreReal > scoreLimit) {
                        // 超过阈值继续询问是否跳转商店，不超过认为是评分成功
                        // 弹窗1:是否引导去商店评价
                        Ut.logBaseI(StorePraise.class.getSimpleName(), "弹出真引导弹窗");
                        provider.praise(context, params, listener);
                    } else {
                        Ut.logBaseI(StorePraise.class.getSimpleName(), "评价分数过低，不展示真弹窗");
                        if (listener != null) {
                            listener.onCallback(0, "praise suc", null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Ut.logBaseI(StorePraise.class.getSimpleName(), "评价取消");
                    if (listener != null) {
                        listener.onCallback(2, "praise cancel", null);
                    }
                }
            });
        }
    }
}
