package com.lanvelor.common.fromfn.web;

import android.content.Context;

import com.lanvelor.common.fromfn.web.qrcode.QrCodeManagerImpl;
import com.lanvelor.common.fromfn.web.qrcode.QrCodeParam;

public class QrCodeManager {

    private final QrCodeManagerImpl impl = new QrCodeManagerImpl();

    public static QrCodeManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void closeQrCodeWebView() {
        impl.closeQrCodeWebView();
    }

    public void showQrCodeWebView(Context paramContext,QrCodeParam paramQrCodeParam,QrCodePayRetListener paramQrCodePayRetListener) {
        impl.showQrCodeWebView(paramContext,paramQrCodeParam,paramQrCodePayRetListener);
    }

    public interface QrCodePayRetListener
    {
        public abstract void qrcodePayOpenErr(int paramInt, String paramString);

        public abstract void onQrcodePayResult(int paramInt, String paramString1,String paramString2);

        public abstract void onQrcodePayCreateOrder(String paramString1,String paramString2);

        public abstract void onQrcodePayClose(String paramString1,String paramString2);
    }

    private enum Singleton {
        INSTANCE;

        private QrCodeManager manager;

        Singleton()
        {
            this.manager = new QrCodeManager();
        }

        public QrCodeManager getInstance()
        {
            return this.manager;
        }
    }
}
