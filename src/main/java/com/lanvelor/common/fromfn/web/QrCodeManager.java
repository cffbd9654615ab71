/*
 * Public facade for the QR-code payment web view. One shared instance forwards opening and closing
 * to a single QrCodeManagerImpl it owns. Callers receive open errors, order creation, payment
 * results and close events through QrCodePayRetListener.
 */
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

    public void showQrCodeWebView(Context context,QrCodeParam param,QrCodePayRetListener retListener) {
        impl.showQrCodeWebView(context,param,retListener);
    }

    /**
     * Callback contract passed through unchanged to the impl. Which method fires, and when, is
     * decided there, not in this class.
     */
    public interface QrCodePayRetListener
    {
        public abstract void qrcodePayOpenErr(int code, String msg);

        public abstract void onQrcodePayResult(int state, String syOrderId,String ext);

        public abstract void onQrcodePayCreateOrder(String syOrderId,String ext);

        public abstract void onQrcodePayClose(String syOrderId,String ext);
    }

    /**
     * Same enum holder pattern as the other managers: the instance is built once, when the enum is
     * first initialised.
     */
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
