/*
 * Exposes game lifecycle events from a web page to native code through the FNJSLib bridge: each
 * public onHFGame* method takes the page's string param and a FuncBack, logs the param, and
 * forwards it to the single HFGameListener registered with setFuncHFGameListener. Until a listener
 * is set, every call only logs. FuncBack is used only to report failure: when the listener throws,
 * the method answers with code -1, the exception text and empty data, and on success it is not
 * called at all. onHFGameResLoadError is the one method that parses its param, splitting a JSON
 * object into an error code and a message before forwarding.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.welvaren.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏相关jsBridge方法.
 */

public class HFGameFunc extends FNJSLib.CustomFuncWrapper{
    /**
     * Single receiver for all bridge events. Each setFuncHFGameListener call replaces it rather
     * than adding to it, and it is null until the first such call.
     */
    private HFGameListener mFuncHFGameListener;

    /**
     * Same pattern as the other bridge methods here: log, forward param unchanged, and turn any
     * Throwable from the listener into a -1 FuncBack reply. funcBack may be null, in which case
     * the failure is only printed.
     */
    public void onHFGameEnter(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameEnter: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onEnter(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameError(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameError: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onError(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameExit(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameExit: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onExit(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameLogData(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameLogData: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onLogData(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameReStart(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameReStart: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onReStart(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameResLoadError(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameResLoadError: " + param);
        try {
            // An empty param still notifies the listener, with both the code and the message as
            // empty strings.
            if(!Ut.isStringEmpty(param)){
                try {
                    // Expects a JSON object such as {"errorCode":"404","errorMsg":"not found"},
                    // which reaches the listener as onResLoadError("404", "not found"). The
                    // listener takes the code first, although the message is read first here.
                    JSONObject jsonObject = new JSONObject(param);
                    String errorMsg = Ut.getJsonString(jsonObject, "errorMsg", "");
                    String errorCode = Ut.getJsonString(jsonObject, "errorCode", "");
                    if (mFuncHFGameListener != null) {
                        mFuncHFGameListener.onResLoadError(errorCode, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                if (mFuncHFGameListener != null) {
                    mFuncHFGameListener.onResLoadError("", "");
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameResLoadFinish(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameResLoadFinish: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onResLoadFinish(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameResLoadStart(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameResLoadStart: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onResLoadStart(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameStop(String param, FNJSLib.FuncBack funcBack) {
        Ut.logBaseI("onHFGameStop: " + param);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onStop(param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (funcBack != null) {
                funcBack.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * Can be called at any time; bridge calls that arrive before it are dropped after logging.
     */
    public void setFuncHFGameListener(HFGameListener funcHFGameListener) {
        mFuncHFGameListener = funcHFGameListener;
    }

    /**
     * Callback set driven by the bridge methods above. Every method except onResLoadError receives
     * the page's param string exactly as sent.
     */
    public interface HFGameListener{
        /**
         * 游戏资源开始加载.
         */
        void onResLoadStart(String param);

        /**
         * 游戏资源加载失败.
         * @param errorCode 失败错误码
         * @param errorMsg 失败原因
         */
        void onResLoadError(String errorCode, String errorMsg);

        /**
         * 游戏资源加载完成.
         */
        void onResLoadFinish(String param);

        /**
         * 游戏打点.
         */
        void onLogData(String param);

        /**
         * 游戏进入.
         */
        void onEnter(String param);

        /**
         * 游戏暂停.
         */
        void onStop(String param);

        /**
         * 游戏恢复.
         */
        void onReStart(String param);

        /**
         * 游戏报错.
         */
        void onError(String param);

        /**
         * 游戏退出.
         */
        void onExit(String param);

        /**
         * WebView加载h5出错
         */
        void onWebError(String param);
    }
}
