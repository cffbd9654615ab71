/*
 * Fetches the pay display configuration from the server for the device's country and stores it
 * through PayConfigCache, letting other threads block until the fetch finishes. load claims the
 * single slot in pendingLatch with a fresh latch, resolves a country code (falling back to
 * "Global" when it is empty), and then fetchConfig posts an encrypted request. Every outcome of
 * that request ends in releaseLatch, which clears the slot and counts the latch down: transport
 * failure, parse failure, exception or success. await and isLoading only read the slot, so they
 * see a request as pending from load until that release.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.czkg.CzkgManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 支付显示配置管理
 */
public class PayServerConfig {
    private static PayServerConfig instance;
    /**
     * Holds the latch of the request in flight, or null when none is running; a non-null value is
     * both the loading flag and the guard against overlapping loads.
     */
    private final AtomicReference<CountDownLatch> pendingLatch = new AtomicReference<>();

    /**
     * Lazily creates the shared instance with double-checked locking on the class, so all callers
     * share one pendingLatch.
     */
    public static PayServerConfig getInstance() {
        if (instance == null) {
            synchronized (PayServerConfig.class) {
                if (instance == null) {
                    instance = new PayServerConfig();
                }
            }
        }
        return instance;
    }

    private void fetchConfig(final Context context, final String countryCode) {
        // The country code is stored in AppInfo before the common request params are built on the
        // next line.
        AppInfo.getInstance().setCountryCode(countryCode);
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sPayConfigUrl)
                .setEncrypt(true)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("version_code", AppInfo.getInstance().getAppVersion())
                .build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("PayServerConfig", "支付显示配置获取异常" + error.getMessage());
                Ut.logBaseException(error);
                ReportManager.getInstance().reportError(204002, error.getMessage(), request);
                // The latch is released on failure too, so threads in await are not held until
                // their timeout when the request fails.
                releaseLatch();
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleConfig((JSONObject) result);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject errorJson) {
                        Ut.logBaseE("PayServerConfig", "支付显示配置获取失败" + msg);
                        ReportManager.getInstance().reportError(104001, msg, request);
                        releaseLatch();
                    }

                    public void handleConfig(JSONObject obj) {

                        Ut.logBaseI("PayServerConfig", "支付显示配置信息为：" + obj.toString());
                        // The config is saved before the latch is released, so a thread woken from
                        // await finds it already cached.
                        PayConfigCache.saveConfig(context, obj, countryCode);
                        releaseLatch();
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("PayServerConfig", "支付显示配置获取异常" + e.getMessage());
                        Ut.logBaseException(e);
                        ReportManager.getInstance().reportError(104001, e.getMessage(), request);
                        releaseLatch();
                    }
                });
            }
        });
    }

    private void releaseLatch() {
        // getAndSet(null) clears the slot and takes the latch in one step, so a second call finds
        // nothing to count down, and a new load can start right after.
        CountDownLatch latch = pendingLatch.getAndSet(null);
        if (latch != null) {
            latch.countDown();
        }
    }

    public void load(final Context context) {
        Ut.logBaseI("PayServerConfig", "开始获取支付显示配置");
        final CountDownLatch latch = new CountDownLatch(1);
        // Only the caller that moves the slot from null to its own latch goes on; while a request
        // is pending, further calls return at once without sending a second request.
        if (!pendingLatch.compareAndSet(null, latch)) {
            Ut.logBaseI("PayServerConfig", "已有支付配置请求在进行中，跳过本次请求");
            return;
        }
        CzkgManager.getCountryCode(context, new CzkgManager.LocaleCallback() {
            @Override
            public void onResult(String countryCode) {
                // An empty country code still sends the request under "Global" instead of skipping
                // it, so the latch is still released by that request's outcome.
                if (Ut.isStringEmpty(countryCode)) {
                    fetchConfig(context,"Global");
                }else {
                    fetchConfig(context, countryCode);
                }
            }
        });
    }

    /**
     * 阻塞等待支付配置完成。
     *
     * @param timeoutSeconds 超时时间（秒）；小于等于 0 时不设置超时
     * @return true-等待结束（可能是请求结束或未发起请求）
     */
    public boolean await(long timeoutSeconds) {
        // Reads the latch once; if load was never called or the request has already finished,
        // there is nothing to wait for and true is returned.
        CountDownLatch latch = pendingLatch.get();
        if (latch == null) {
            return true;
        }
        try {
            if (timeoutSeconds > 0) {
                // With a timeout, returns false when the time runs out before the request ends;
                // for example, await(5) on a request still running after 5 seconds gives false.
                return latch.await(timeoutSeconds, TimeUnit.SECONDS);
            }
            latch.await();
            return true;
        } catch (InterruptedException e) {
            Ut.logBaseE("PayServerConfig", "等待支付配置完成被中断");
            // Restores the interrupt flag so the caller can still see the interruption after false
            // is returned.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * 是否正在获取服务器支付配置。
     */
    public boolean isLoading() {
        return pendingLatch.get() != null;
    }
}
