/*
 * Static entry points for third-party pay. The switch getters read PayConfigCache and
 * PayDataManager and fall back to defaults while no config is cached. A chooser dialog sends a
 * trade either to the SDK's official pay or to the third-party pay activity. startThirdPay keeps
 * the trade in a static field that the opened activity can read through getTradeInfo. release
 * cancels the pending request, drops the data manager's context and clears that trade.
 */
package com.welvaren.base.plugin.base.pay.third;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.PayController;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.config.PayConfigCache;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;

/**
 * Third-party pay: its switches from the pay config, the pay-way chooser and the pay screen.
 */
public class ThirdPayManager {

    /**
     * Set only when the pay activity is actually opened, and cleared only by release; otherwise it
     * keeps the last trade.
     */
    private static WelvarenTradeInfo sTradeInfo;

    public static void init(Context context) {
        PayDataManager.getInstance().setContext(context);
    }

    public static void requestServerConfig(Context context) {
        PayServerConfig.getInstance().load(context);
    }

    /**
     * The role level from which third-party pay is offered; below 0 for any level.
     */
    public static int getThirdPayLevel() {
        // With no config or no key the result is -1; for example, {"third_pay_level": 30} gives
        // 30.
        return PayConfigCache.getConfig() == null ? -1 : PayConfigCache.getConfig().optInt("third_pay_level", -1);
    }

    public static boolean isDirectThirdPay() {
        // Off by default, unlike official_pay below, which is on with no config; isYes also
        // accepts "true".
        return PayConfigCache.isYes("direct_third_pay", false);
    }

    public static boolean isOfficialPayEnabled() {
        return PayConfigCache.isYes("official_pay", true);
    }

    public static boolean isThirdPayEnabled() {
        // All three must hold: a loaded config, the third_pay switch, and at least one area,
        // because PayConfigCache.saveConfig sets selectable from whether the area list is
        // non-empty.
        return PayConfigCache.getConfig() != null && PayDataManager.getInstance().isEnabled()
                && PayDataManager.getInstance().isSelectable();
    }

    public static WelvarenTradeInfo getTradeInfo() {
        return sTradeInfo;
    }

    /**
     * Opens the pay screen for the trade.
     */
    public static void startThirdPay(Context context, WelvarenTradeInfo tradeInfo) {
        // With no areas the pay screen would have nothing to offer, so this toasts, logs a cancel
        // event and returns without storing the trade or notifying PayController.
        if (PayDataManager.getInstance().getAreaList().isEmpty()) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("暫無可用的支付方式"));
            ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "no third pay area"));
            return;
        }
        // Stored before the activity is started so that the activity can read it when it opens.
        sTradeInfo = tradeInfo;
        PayDataManager.getInstance().markThirdPayOpened(context);
        // The intent is empty; the trade reaches the activity through the static field, not
        // through extras.
        ActivityProxy.openSdkActivity(context, new Intent(), "welvarenThirdPayActivity");
    }

    /**
     * The chooser between the store's official pay and third-party pay.
     */
    public static void showSelectPayWayDialog(final Context context, final WelvarenTradeInfo tradeInfo) {
        new AlertDialog.Builder(context)
                .setTitle(BaseLanguageUtils.getValue("選擇支付方式"))
                .setItems(new String[]{BaseLanguageUtils.getValue("官方儲值"), BaseLanguageUtils.getValue("其他儲值")},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index follows the items array: 0 is official pay, any other
                                // index is third-party pay.
                                if (which == 0) {
                                    // The channel approach is set before the pay call so that the
                                    // reports that follow carry it.
                                    CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.MAIN_STREAM);
                                    SdkManager.getInstance().officialPay(context, tradeInfo);
                                } else {
                                    CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.OTHERS);
                                    startThirdPay(context, tradeInfo);
                                    ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
                                    ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.copyInstance());
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ReportManager.getInstance().ydCzEventLog(context, "cz_cancel", ReportManager.getKV("msg", "select pay way canceled"));
                        // Backing out of the chooser counts as a failed pay and is passed to
                        // PayController; picking an item dismisses the dialog without reaching
                        // this cancel listener.
                        PayController.notifyPayResult(false);
                    }
                })
                .show();
    }

    public static void release() {
        // Cancels the pending request first, then drops the context and the stored trade.
        RequestManager.getInstance().cancelRequest();
        PayDataManager.getInstance().clearContext();
        sTradeInfo = null;
    }
}
