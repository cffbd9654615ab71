package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Second-generation routing client: keeps the BGP host of each registered main host and runs
 * requests, answering through BgpBack.
 */
public class BgpClient {
    private static final Map<String, HostInfo> HOSTS = new ConcurrentHashMap<>();
    private static boolean needLogErrMsg = true;

    /** Nothing to prepare: hosts are registered through setHostHostInfo. */
    public static void init(Context context) {
    }

    public static void setHostHostInfo(HostInfo info) {
        if (info != null && info.mainHost != null) {
            HOSTS.put(info.mainHost, info);
        }
    }

    /** Failures are logged to logcat only; no URL is reported to. */
    public static void setBgpLogUrl(String url) {
    }

    public static void setNeedLogErrMsg(boolean need) {
        needLogErrMsg = need;
    }

    /** The BGP host registered for mainHost, or null when there is none. */
    public static String getValidCacheHost(String mainHost) {
        HostInfo info = mainHost == null ? null : HOSTS.get(mainHost);
        return info == null ? null : info.bgpHost;
    }

    /** Runs request (on a new thread unless param says otherwise) and answers back: 0 success, 1 failure. */
    public static void request(final BgpParam param, final BgpBack back, final IBgpRequest request) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                BgpResponse response;
                try {
                    response = request.request();
                } catch (Exception e) {
                    response = new BgpResponse();
                    response.code = 1;
                    response.msg = String.valueOf(e);
                    if (needLogErrMsg) {
                        Log.e("BgpClient", "request failed: " + e);
                    }
                }
                if (response == null) {
                    response = new BgpResponse();
                    response.code = 1;
                }
                if (back != null) {
                    back.onBack(response.code, response.msg, response);
                }
            }
        };
        if (param != null && !param.needAsyncRequest) {
            run.run();
        } else {
            new Thread(run, "BgpClient").start();
        }
    }
}
