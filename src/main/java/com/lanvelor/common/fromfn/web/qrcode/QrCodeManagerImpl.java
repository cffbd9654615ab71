/*
 * Shows the QR-code pay dialog and relays its events to a QrCodeManager.QrCodePayRetListener,
 * keeping at most one dialog open. On close, on an open error and on state 1, the dialog is
 * dismissed before the outer listener is notified; other results leave it showing.
 */
package com.lanvelor.common.fromfn.web.qrcode;

import android.content.Context;

import com.lanvelor.common.fromfn.web.QrCodeManager;
import com.lanvelor.common.fromfn.web.qrcode.ui.QrCodePayDialog;

public class QrCodeManagerImpl {
    private QrCodePayDialog dialog;
    private QrCodeManager.QrCodePayRetListener listener;

    /**
     * Clearing the field makes later calls no-ops, for example a result that arrives after the
     * close event.
     */
    public void closeQrCodeWebView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The listener is stored before the old dialog is closed. The anonymous callbacks read this
     * field when they fire, so they always report to the most recent retListener.
     */
    public void showQrCodeWebView(Context context, QrCodeParam param, QrCodeManager.QrCodePayRetListener retListener) {
        this.listener = retListener;
        closeQrCodeWebView();
        dialog = new QrCodePayDialog(new FuncQrCodePay.FuncQrCodePayListener() {
            @Override
            public void qrcodePayCreateOrder(String syOrderId, String ext, String paramJson) {
                if (listener != null) {
                    listener.onQrcodePayCreateOrder(syOrderId, ext);
                }
            }

            @Override
            public void qrcodePayClose(String syOrderId, String ext, String paramJson) {
                closeQrCodeWebView();
                if (listener != null) {
                    listener.onQrcodePayClose(syOrderId, ext);
                }
            }

            @Override
            public void qrcodePayResult(int state, String syOrderId, String ext, String paramJson) {
                // Only state 1 closes the dialog; every other state is passed on while the dialog
                // stays open.
                if (state == 1) {
                    closeQrCodeWebView();
                }

                if (listener != null) {
                    listener.onQrcodePayResult(state, syOrderId, ext);
                }
            }

            @Override
            public void qrcodePayOpenErr(int code, String msg) {
                closeQrCodeWebView();
                if(listener != null) {
                    listener.qrcodePayOpenErr(code,msg);
                }
            }
        });
        // param must be non-null; only its mQrCodeUrl is used.
        dialog.init(context, param.mQrCodeUrl);
        dialog.showQrCodePay();
    }

}
