/*
 * Shows a captcha in a dialog that loads a web page and reloads the page on a timer until the page
 * reports it is ready, then passes verification results and cancellation to the caller's result
 * listener. showCaptcha stores the parameters, closes any earlier dialog, shows a new or injected
 * dialog and starts the reload timer. The listener returned by getJSFuncCaptchaListener handles
 * the page's events: it stops the timer on ready, reschedules it on error and forwards verify
 * outcomes. The two Timers, the dialog reference, loadCount and loadErrored are shared between
 * timer threads, page callbacks and the dialog listener. loadCount is created by showCaptcha, so
 * showCaptcha must run before the page listener or the timers use it.
 */
package com.lanvelor.common.fromfn.web.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptchaManagerImpl {
    /**
     * Pending reload or timeout task, null when none is scheduled; only cancelReloadTimer clears
     * it.
     */
    Timer reloadTimer;
    Timer delayCloseTimer;
    private CaptchaDialog dialog;
    /**
     * Dialog injected through setCustomerDialog, reused by every later showCaptcha in place of a
     * new CaptchaDialog.
     */
    private CaptchaDialog customerDialog;

    /**
     * Set by onError so that the next timer run skips the timeout event, because that failure was
     * already logged; each timer run resets it.
     */
    private boolean loadErrored = false;
    private boolean autoClose;
    private long loadStartTime;

    /**
     * Both defaults are overwritten by showCaptcha: allLoadCount is the number of loads allowed,
     * counting the first one, and reLoadTime is the wait in milliseconds per attempt.
     */
    public int allLoadCount = 3;
    public int reLoadTime = 3 * 1000;

    /**
     * Number of the current load attempt, starting at 1; onReady resets it to 1.
     */
    AtomicInteger loadCount;
    private CaptchaResultListener resultListener;
    private Context context;
    /**
     * Sends dialog geometry and touch events to CaptchaActionDataHelper and stops both timers once
     * the dialog goes away.
     */
    private CaptchaDialog.CaptchaDialogListener dialogListener = new CaptchaDialog.CaptchaDialogListener() {
        @Override
        public void onCaptchaDialogSizeData(int w, int h, long dialogPointX, long dialogPointY) {
            LogUtil.i("w:" + w + " h:" + h + " dialogPointX：" + dialogPointX + " dialogPointY:" + dialogPointY);
            CaptchaActionDataHelper.getInstance().setCaptchaDialogSize(w, h, dialogPointX, dialogPointY);
        }

        @Override
        public void onClickClose() {
            if (resultListener != null) {
                resultListener.onVerifyCancel();
            }
        }

        @Override
        public void onDialogDismiss() {
            // Any dismissal stops pending reloads and delayed closes, so no timer later acts on a
            // dialog that is gone.
            cancelReloadTimer();
            cancelCloseTimer();
            LogUtil.i("== dialog close ==");
        }

        @Override
        public void onTouchAction(long showTime, int clickTimes, int clickType, boolean isOut, long pointX, long pointY) {
            LogUtil.i("showTime:" + showTime + " " +
                    "clickTimes:" + clickTimes + " " +
                    "clickType：" + clickType + " " +
                    "isOut:" + isOut + " " +
                    "pointX:" + pointX + " " +
                    "pointY:" + pointY);
            CaptchaActionDataHelper.getInstance().addPoint(showTime,clickTimes,clickType,isOut,pointX,pointY);
        }
    };

    private void cancelReloadTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }

    /**
     * Replaces any pending reload with one that runs once after delay ms on the Timer's own
     * thread.
     */
    private void scheduleReload(long delay) {
        cancelReloadTimer();
        if (reloadTimer == null) {
            reloadTimer = new Timer();
        }
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A run caused by onError was already logged as an error, so only a real timeout
                // is logged here.
                if (!loadErrored) {
                    WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.TIME_OUT, "加载超时,加载次数：" + loadCount);
                }
                loadErrored = false;
                reloadCaptcha();
            }
        }, delay);
    }

    private void reloadCaptcha() {
        LogUtil.i("重新加载验证码" + loadCount.get());
        // Compares the attempt number before incrementing it. With allLoadCount 3, the first run
        // sees 1 and reloads, the second sees 2 and reloads, and the third sees 3 and gives up, so
        // there are three loads in all.
        if (loadCount.getAndIncrement() < allLoadCount) {
            // Restarts the clock that onError uses to measure the time spent on this attempt.
            loadStartTime = System.currentTimeMillis();
            refreshDialog();
            scheduleReload(reLoadTime);
        } else {
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.LOAD_ERR, "验证码已重试3次，加载失败");
            if (autoClose)
                closeCaptcha();
            // -1 marks a load failure; the verify paths report 1 for success and 0 for failure.
            CaptchaActionDataHelper.getInstance().captchaEnd(-1,"");
            if (resultListener != null) {
                // This runs on the Timer thread, so the listener call is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onLoadErr();
                    }
                });
            }
        }
    }

    /**
     * Closes the dialog on the main thread after delay ms, replacing any close that is already
     * pending.
     */
    private void scheduleCloseDialog(long delay) {
        LogUtil.i("延迟关闭dialog弹窗" );
        cancelCloseTimer();
        delayCloseTimer = new Timer();
        delayCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        closeCaptcha();
                    }
                });
            }
        }, delay);
    }

    private void refreshDialog() {
        if (dialog != null)
            dialog.refreshCaptcha();
    }

    private void cancelCloseTimer() {
        LogUtil.i("清空dialog延迟关闭任务");
        if (delayCloseTimer != null) {
            delayCloseTimer.cancel();
            delayCloseTimer = null;
        }
    }

    /**
     * Each step checks for null, so calling this again only repeats the timer cancels.
     */
    public void closeCaptcha() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelReloadTimer();
        cancelCloseTimer();
    }

    /**
     * Each call creates a new listener object, and every such listener shares this manager's
     * state.
     */
    public FuncCaptcha.FuncCaptchaListener getJSFuncCaptchaListener() {
        return new FuncCaptcha.FuncCaptchaListener() {
            @Override
            public void onReady() {
                cancelReloadTimer();
                // A successful load resets the counter, so a later error gets the full retry
                // budget again.
                loadCount.set(1);
                if (dialog !=null) {
                    dialog.hideLoadingView();
                }
                CaptchaActionDataHelper.getInstance().setLoadResult(true);
            }

            @Override
            public void onDialogClose() {
                if (autoClose) {
                    // The dialog stays open for 500 ms after a verify before it closes.
                    scheduleCloseDialog(500);
                }
            }

            @Override
            public void onCaptchaOpen() {
                if (dialog != null) {
                    dialog.hideLoadingView();
                    dialog.captchaOpen();
                }
            }

            @Override
            public void onCaptchaClose() {
                closeCaptcha();
                if (resultListener != null) {
                    resultListener.onVerifyCancel();
                }
            }

            @Override
            public void onError(int code, String msg) {
                WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ON_ERR, "加载失败,code:"+code+" errMsg:"+msg);
                cancelReloadTimer();
               loadErrored = true;
                // Waits out the rest of the current attempt's window. With reLoadTime 3000, an
                // error at 1200 ms gives a delay of 1800; an error at 3500 ms gives a non-positive
                // value, so the full 3000 is used. From count 3 on, the reload runs at once.
                long currentTotal = System.currentTimeMillis() - loadStartTime;
                long delay = reLoadTime - currentTotal;
                delay = delay <= 0 ? reLoadTime : delay;
                if (loadCount.get() >= 3) {
                    delay = 0;
                }
                // Logs the raw remainder, which can be negative, not the delay actually used.
                LogUtil.i(hashCode()+"下次错误请求的间隔时间"+(reLoadTime - currentTotal));

                // When it fires, reloadCaptcha decides between retrying and reporting the load
                // error.
                scheduleReload(delay);
                CaptchaActionDataHelper.getInstance().setLoadResult(false);
            }

            @Override
            public void onVerifySucc(int code, CaptchaVerifyEntry entry, String jsonData) {
                if (resultListener != null) {
                    resultListener.onVerifySucc(code, entry.token, entry.validate, entry.verifyTimes, jsonData);
                }
                // Records the outcome as 1 with the token after the caller has been told.
                CaptchaActionDataHelper.getInstance().captchaEnd(1,entry.token);
            }

            @Override
            public void onVerifyFail(int code, CaptchaVerifyEntry entry, String jsonData) {
                if (resultListener != null) {
                    resultListener.onVerifyFail(code, entry.verifyTimes, jsonData);
                }
                CaptchaActionDataHelper.getInstance().captchaEnd(0,entry.token);
            }
        };
    }

    /**
     * A null argument is ignored, so an injected dialog can't be cleared through this method.
     */
    public void setCustomerDialog(CaptchaDialog customerDialog) {
        if (customerDialog != null)
            this.customerDialog = customerDialog;
    }

    /**
     * Returns without changing any state when param or context is null.
     */
    public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener rl) {
        if (param == null || context == null) {
            LogUtil.i("showCaptcha err, param or content is null");
            return;
        }
        this.context = context;
        this.resultListener = rl;
        final String url = param.url;

        autoClose = param.autoClose;
        allLoadCount = param.allLoadCount;
        reLoadTime = param.reLoadTime;
        // A new counter for each show, so attempts from an earlier show aren't counted.
        loadCount = new AtomicInteger(1);

        // Closes the previous dialog and its timers before the reference is replaced, so the old
        // dialog isn't left showing.
        closeCaptcha();
        if (customerDialog != null) {
            dialog = customerDialog;
        } else {
            dialog = new CaptchaDialog();
        }

        dialog.setCaptchaDialogListener(dialogListener);
        loadStartTime = System.currentTimeMillis();
        LogUtil.i("请求的url:" + url);
        // The third argument is the total budget for all attempts, for example 3 × 3000 = 9000 ms.
        dialog.init(context, url, allLoadCount * reLoadTime);
        dialog.setCloseBtnVisibility(param.showCloseBtn);
        dialog.showCaptcha();
        // Starts the first attempt's timeout; onReady cancels it if the page loads in time.
        scheduleReload(reLoadTime);

        CaptchaActionDataHelper.getInstance().init(param.captchaId);
    }
}
