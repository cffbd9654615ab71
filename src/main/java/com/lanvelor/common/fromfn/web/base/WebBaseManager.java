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

    private int type = 0;

    private WebBaseManager() {}

    public void addFuncWrapper(FNJSLib.FuncWrapper paramFuncWrapper) {
        FuncConfig.addGlobalWrapper(paramFuncWrapper);
    }

    public WebView getFNWebView(Context paramContext) {
        return new FNWebView(paramContext);
    }

    public int getType() {
        return this.type;
    }

    public void init(Context paramContext,int type) {
        this.type = type;
        LogUtil.init(paramContext);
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
