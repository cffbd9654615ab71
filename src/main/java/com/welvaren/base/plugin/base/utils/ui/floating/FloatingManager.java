/*
 * Shows and hides loading dialogs through LoadingDialogHelper, keeping at most one per key in
 * static maps. The key comes from the calling context's class name and hash code, plus an optional
 * tag, so each context can hold one untagged dialog and one dialog per tag. Showing under a key
 * first hides the dialog already there and cancels any pending timed hide. Timed hides run as
 * delayed runnables on a main-looper handler, and are tracked in hideTasks so they can be
 * cancelled.
 */
package com.welvaren.base.plugin.base.utils.ui.floating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.common.ui.loading.LoadingDialog;
import com.welvaren.utils.common.ui.loading.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理悬浮窗
 */
public class FloatingManager {
    /**
     * Maps a key to the dialog currently shown for it. An entry is added only when
     * LoadingDialogHelper.show returns a non-null dialog.
     */
    private static final Map<String, LoadingDialog> windows = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a key to its pending delayed hide, so a later show or hide can cancel it.
     */
    private static final Map<String, Runnable> hideTasks = new HashMap<>();

    /**
     * 显示一个默认的 loading 窗口
     *
     * @param context 上下文对象
     */
    public static void showDefault(Context context) {
        showWindow(context, null, false, null);
    }

    /**
     * 显示登录时的提示
     * @param context
     */
    public static void showLoginTip(Context context) {
        // Hides itself after 3000 ms unless hideLoginTip or another show with the same tag runs
        // first.
        showTimed(context, "third_login", 3000);
    }

    /**
     * 显示一个长时间的提示窗口，自动消失
     *
     * @param context     上下文对象
     * @param tag         窗口标记
     * @param loadingTime 延迟关闭时间
     */
    public static void showTimed(Context context, String tag, long loadingTime) {
        showWindowTimed(context, null, false, tag,loadingTime);
    }

    /**
     * 根据所传递过来的窗口标记隐藏已显示的窗口
     *
     * @param context 上下文
     * @param tag     窗口标记
     */
    public static void hideTagged(Context context, String tag) {
        hideKeyed(context, tag);
    }

    /**
     * 隐藏悬浮窗
     *
     * @param context 上下文
     */
    public static void hideDefault(Context context) {
        hideKeyed(context, null);
    }

    /**
     * 隐藏登录时的提示
     * @param context
     */
    public static void hideLoginTip(Context context) {
        hideTagged(context, "third_login");
    }

    /**
     * A null context yields a null key, and then nothing is shown.
     */
    private static void showWindow(Context context, String message, boolean showMessage, String tag) {
        final String key = buildKey(context, tag);
        if (key == null) {
            return;
        }
        // 先隐藏已存在的同类型窗口
        hideWindow(key);

        final LoadingDialog dialog = LoadingDialogHelper.show(context, message, showMessage);
        if (dialog != null) {
            windows.put(key, dialog);
        }
    }

    /**
     * The key is rebuilt the same way as in showWindow, so the timer targets the dialog just
     * stored. A time of zero or less shows the dialog with no automatic hide.
     */
    private static void showWindowTimed(Context context, String message, boolean showMessage, String tag, long time) {
        showWindow(context, message, showMessage, tag);
        final String key = buildKey(context, tag);
        if (key != null && time > 0) {
            cancelScheduledHide(key);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // hideWindow also cancels the entry for this key, so the removal below finds
                    // nothing left to remove.
                    hideByKey(key);
                    hideTasks.remove(key);
                }
            };
            hideTasks.put(key, r);
            handler.postDelayed(r, time);
        }
    }

    /**
     * 根据所传递过来的窗口标记隐藏已显示的窗口
     *
     * @param context 上下文
     * @param tag     窗口标记
     */
    private static void hideKeyed(Context context, String tag) {
        final String key = buildKey(context, tag);
        if (key == null) {
            return;
        }
        hideWindow(key);
    }

    /**
     * 根据窗口唯一键隐藏悬浮窗
     *
     * @param key 窗口管理键
     */
    private static void hideWindow(String key) {
        // 取消可能存在的延迟隐藏任务
        cancelScheduledHide(key);
        LoadingDialog dialog = windows.get(key);
        if (dialog != null) {
            LoadingDialogHelper.dismiss(dialog);
            windows.remove(key);
        }
    }

    // 仅隐藏指定 key 的窗口，被延迟任务调用
    static void hideByKey(String key) {
        hideWindow(key);
    }

    /**
     * For example, a context whose class name is A and hash code is 5 gives "A@5" when untagged,
     * and "A@5_third_login" with the login tag.
     */
    private static String buildKey(Context context, String tag) {
        if (context == null) return null;
        String base = context.getClass().getName() + "@" + context.hashCode();
        return tag != null ? base + "_" + tag : base;
    }

    private static void cancelScheduledHide(String key) {
        Runnable r = hideTasks.get(key);
        if (r != null) {
            handler.removeCallbacks(r);
            hideTasks.remove(key);
        }
    }


}
