/*
 * Wraps the bgp library for blocking use. request turns its callback API into a synchronous call
 * with a latch. getSsjjBgp fetches the instance through reflection on BgpManager and caches it,
 * but only when the library's VERSION field is a String other than "1.0.0". isHwBgp2Supported also
 * uses reflection and treats any failure as unsupported.
 */
package com.welvaren.utils.http.utils;

import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.utils.Ut;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class BgpUtils {
    /**
     * Set only when reflection returns a non-null instance, so a failed or null lookup is retried
     * on the next call.
     */
    private static Object cachedBgp = null;

    /**
     * Forces synchronous mode, then blocks until onBack fires. It returns the response the
     * callback received, with its msg replaced by the callback's message.
     */
    public static BgpResponse request(BgpParam param, IBgpRequest request) {
        param.isNeedAsyncRequest(false);
        final CountDownLatch latch = new CountDownLatch(1);
        final BgpResponse[] responses = {null};
        BgpClient.request(param, new BgpBack() {

            @Override
            public void onBack(int code, String msg, BgpResponse resp) {
                responses[0] = resp;
                responses[0].msg = msg;
                latch.countDown();
            }
        }, request);

        // If the callback already ran during BgpClient.request, waiting is skipped. An interrupt
        // restores the thread's flag and returns whatever is stored, possibly null.
        if (responses[0] == null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }

        return responses[0];
    }


    /**
     * 当前bgp版本号是否合法（不为1.0.0）
     */
    public static boolean isBgpVersionValid() {
        // A missing or non-String VERSION value counts as invalid, as does exactly "1.0.0".
        Object version = Ut.getStaticField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        if (version != null && version instanceof String) {
            if ("1.0.0".equals(version)) {
                Ut.logCommonI("BgpUtils", "旧版蜂鸟底包，不进行bgp重试");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取bgp实例对象
     */
    public static SsjjBgp getSsjjBgp() {
        if (!isBgpVersionValid()) {
            return null;
        }
        if (cachedBgp != null) {
            return (SsjjBgp) cachedBgp;
        }
        try {
            Method getSsjjBgp = BgpManager.class.getMethod("getSsjjBgp");
            cachedBgp = getSsjjBgp.invoke(null);
            return (SsjjBgp) cachedBgp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bgp2接口是否支持
     */
    public static boolean isHwBgp2Supported() {
        try {
            Method isSupportHwBpg2 = BgpManager.class.getMethod("isSupportHwBpg2");
            // A missing method, a failed invoke or a null result all end up in the catch and give
            // false.
            return (Boolean) isSupportHwBpg2.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
