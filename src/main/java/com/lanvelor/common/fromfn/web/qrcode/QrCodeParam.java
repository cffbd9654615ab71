package com.lanvelor.common.fromfn.web.qrcode;

/** The QR pay page to show. */
public class QrCodeParam {
    public String mQrCodeUrl;
}
