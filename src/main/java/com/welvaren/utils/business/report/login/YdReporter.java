/*
 * Tracks login and recharge flow events and logs each one through FNSDKUtils, under "sy_login" or
 * "sy_cz", with rid attached and timing values added for login. A login or switch start marks the
 * flow active, records its start time, reads the online time stored by the previous attempt, and
 * starts a one-second timer that keeps saving the current attempt's elapsed time. A success or
 * cancel event stops the timer and sets the stored value back to 0. So if a login ends without
 * either event, its last saved duration appears as last_login_online_time at the next start.
 * onResume and onPause log extra events only while a login is active, using the context from
 * setContext.
 */
package com.welvaren.utils.business.report.login;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * YD数据上报
 * 用于上报登录和充值事件
 */
public class YdReporter {
    private Context context;
    private long loginStartTime;
    /**
     * Online time left by the previous login attempt. It is loaded at each start event and sent as
     * last_login_online_time.
     */
    private long savedOnlineTime;
    /**
     * True between a start event and a success or cancel event; it gates onResume and onPause.
     */
    private boolean loginActive = false;
    /**
     * The running timer. Its own task compares against it by identity, so the task of a cancelled
     * timer stops writing.
     */
    private Timer timer;

    /**
     * 设置上下文
     * @param ctx 上下文
     */
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * 跟踪登录事件
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param extraInfo 额外信息
     */
    public void trackLoginEvent(Context ctx, String eventName, String extraInfo) {
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "login event is null");
            return;
        }

        if ("login_start".equals(eventName) || "switch_start".equals(eventName)) {
            loginActive = true;
            loginStartTime = System.currentTimeMillis();
            // Read before startOnlineTimer, because the timer's first run happens at once and
            // overwrites the stored value with the new attempt's elapsed time.
            savedOnlineTime = Ut.getLongParam(ctx, "sy_login_event", "login_online_time", 0L);
            startOnlineTimer(ctx);
        }

        // Logged after the start handling, so a start event already carries a use_time near 0 and
        // the previous attempt's online time.
        logLoginEvent(ctx, eventName, extraInfo);

        // Ending events are logged before the stored time is reset, so they still report the
        // last_login_online_time read at start.
        if ("login_succ".equals(eventName) || "login_cancel".equals(eventName) ||
            "switch_succ".equals(eventName) || "switch_cancel".equals(eventName)) {
            loginActive = false;
            // Holds the same lock the timer task takes. A task waiting on it then sees that timer
            // has changed and skips its write, so the 0 written by resetOnlineTime is not
            // overwritten.
            synchronized (this) {
                cancelTimer();
                resetOnlineTime(ctx);
            }
        }
    }

    /**
     * 跟踪登录事件（仅记录）
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param extraInfo 额外信息
     */
    public void trackLoginEventOnly(Context ctx, String eventName, String extraInfo) {
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "login event is null");
            return;
        }
        // Logs without starting or stopping the online timer or changing loginActive, even for
        // start or end event names.
        logLoginEvent(ctx, eventName, extraInfo);
    }

    /**
     * 跟踪充值事件
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param extraInfo 额外信息
     */
    public void trackCzEvent(Context ctx, String eventName, String extraInfo) {
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "cz event is null");
            return;
        }
        // Recharge events carry only rid; no timer or state is kept for them.
        logCzEvent(ctx, eventName, extraInfo);
    }

    /**
     * 跟踪充值事件（仅记录）
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param extraInfo 额外信息
     */
    public void trackCzEventOnly(Context ctx, String eventName, String extraInfo) {
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "cz event is null");
            return;
        }
        logCzEvent(ctx, eventName, extraInfo);
    }

    /**
     * 页面恢复时调用
     */
    public void onResume() {
        if (loginActive) {
            // The resume and pause names match neither the start nor the end events, so these
            // calls only log.
            trackLoginEvent(context, "login_onresume", "");
        }
    }

    /**
     * 启动在线时间定时器，每秒保存一次已用时间
     * @param ctx 上下文
     */
    private void startOnlineTimer(final Context ctx) {
        // Any earlier timer is stopped, so only one task writes the stored online time.
        cancelTimer();

        final Timer t = new Timer();
        timer = t;
        // The first run happens at once, then every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (YdReporter.this) {
                    // The check timer == t fails once this timer has been cancelled or replaced.
                    if (ctx != null && timer == t) {
                        // Example: a loginStartTime of 40000 and a run at 43000 store 3000.
                        long onlineTime = System.currentTimeMillis() - loginStartTime;
                        Ut.setLongParam(ctx, "sy_login_event", "login_online_time", onlineTime);
                    }
                }
            }
        }, 0L, 1000L);
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 记录登录事件
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param extraInfo 额外信息
     */
    private void logLoginEvent(Context ctx, String eventName, String extraInfo) {
        // ReportManager.getEventValue combines extraInfo with the built key-values.
        String value = ReportManager.getEventValue(extraInfo, buildLoginValue(ctx));
        FNSDKUtils.logFNCustomLogEvent(ctx, "sy_login", eventName, value);
    }

    /**
     * 记录充值事件
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param extraInfo 额外信息
     */
    private void logCzEvent(Context ctx, String eventName, String extraInfo) {
        String value = ReportManager.getEventValue(extraInfo, buildRidValue(ctx));
        FNSDKUtils.logFNCustomLogEvent(ctx, "sy_cz", eventName, value);
    }

    /**
     * 构建登录值
     * @param ctx 上下文
     * @return 登录值
     */
    private String buildLoginValue(Context ctx) {
        return ReportManager.getEventValue(
            ReportManager.getKV("rid", CommonParamsManager.getInstance().getRid()),
            ReportManager.getKV("use_time", getUseTime()),
            ReportManager.getKV("last_login_online_time", String.valueOf(savedOnlineTime))
        );
    }

    /**
     * 构建RID值
     * @param ctx 上下文
     * @return RID值
     */
    private String buildRidValue(Context ctx) {
        return ReportManager.getEventValue(
            ReportManager.getKV("rid", CommonParamsManager.getInstance().getRid())
        );
    }

    /**
     * 获取使用时间
     * @return 使用时间
     */
    private String getUseTime() {
        // Milliseconds since the latest start event, e.g. a start at 5000 and a call at 7200 give
        // "2200".
        return String.valueOf(System.currentTimeMillis() - loginStartTime);
    }

    /**
     * 页面暂停时调用
     */
    public void onPause() {
        if (loginActive) {
            trackLoginEvent(context, "login_onpause", "");
        }
    }

    /**
     * 重置在线时间
     * @param ctx 上下文
     */
    private void resetOnlineTime(Context ctx) {
        Ut.setLongParam(ctx, "sy_login_event", "login_online_time", 0L);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the timer and clears state but leaves the stored online time as it is, so the next
        // start still reports it.
        cancelTimer();
        context = null;
        loginActive = false;
    }
}
