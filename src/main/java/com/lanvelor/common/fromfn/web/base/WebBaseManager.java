/*
 * Shared configuration point for the web layer, reached through a single instance built by an enum
 * holder and a private constructor. init stores an integer type and initialises LogUtil.
 * addFuncWrapper registers a JS function wrapper in FuncConfig's process-wide list. getFNWebView
 * builds a new FNWebView on every call.
 */
package com.lanvelor.common.fromfn.web.base;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class WebBaseManager {

    public static WebBaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Stays 0 until init is called; after that, getType returns whatever the most recent init
     * stored.
     */
    private int type = 0;

    private WebBaseManager() {}

    /**
     * Writes to FuncConfig's static list, so the wrapper reaches every reader of
     * FuncConfig.getGlobalWrapper, not just this manager.
     */
    public void addFuncWrapper(FNJSLib.FuncWrapper funcWrapper) {
        FuncConfig.addGlobalWrapper(funcWrapper);
    }

    public WebView getFNWebView(Context context) {
        return new FNWebView(context);
    }

    public int getType() {
        return this.type;
    }

    public void init(Context context,int type) {
        this.type = type;
        LogUtil.init(context);
    }

    private enum Singleton {
        INSTANCE;

        private WebBaseManager manager;

        Singleton() {
            this.manager = new WebBaseManager();
        }

        public WebBaseManager getInstance() {
            return this.manager;
        }
    }
}
