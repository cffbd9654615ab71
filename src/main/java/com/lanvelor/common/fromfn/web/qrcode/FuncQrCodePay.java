/*
 * Receives QR-code pay events as a JSON string plus a reply callback, and forwards them to a
 * listener. Each entry point logs the raw JSON and records a web-log event. It then reads
 * syOrderId and ext (and state for results), passes them with the raw JSON to the listener if one
 * is set, and replies 1/"succ". Any failure on the way replies -1 with the exception text.
 */
package com.lanvelor.common.fromfn.web.qrcode;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import org.json.JSONObject;

public class FuncQrCodePay extends FNJSLib.CustomFuncWrapper {

    /**
     * Callbacks for the three entry points below; qrcodePayOpenErr is never raised by this class,
     * only by QrCodePayWebClient.
     */
    public interface FuncQrCodePayListener {

        void qrcodePayCreateOrder(String syOrderId, String ext, String paramJson);

        void qrcodePayClose(String syOrderId, String ext, String paramJson);

        /**
         * 支付结果
         */
        void qrcodePayResult(int state, String syOrderId, String ext, String paramJson);

        void qrcodePayOpenErr(int code,String msg);
    }

    /**
     * Optional; while null, events are still logged and acknowledged with 1 but go nowhere.
     */
    private FuncQrCodePayListener listener;

    /**
     * 关闭
     */
    public void qrcodePayClose(String paramJson, FNJSLib.FuncBack back) {
        try {
            LogUtil.i("qrcodePayClose paramJson: "+paramJson);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY,WebLogManager.EventName.QRC_CLOSE,"paramJson："+paramJson);
            // A malformed string or a missing syOrderId or ext throws here, so the listener is
            // skipped and back receives -1 instead of "succ".
            JSONObject jsonObject = new JSONObject(paramJson);
            String orderId = jsonObject.getString("syOrderId");
            String ext = jsonObject.getString("ext");
            if (listener != null) {
                listener.qrcodePayClose(orderId, ext, paramJson);
            }

            // The success reply is sent only after the listener returns, so an exception thrown by
            // the listener is also reported as -1 by the catch.
            if (back != null) {
                back.onBack(1, "succ", "");
            }

        } catch (Throwable e) {
            // Catching Throwable covers JSON errors, runtime errors from the listener, and Errors
            // alike.
            e.printStackTrace();
            if (back != null) {
                back.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 订单创建
     */
    public void qrcodePayCreateOrder(String paramJson, FNJSLib.FuncBack back) {
        try {
            LogUtil.i("qrcodePayCreateOrder paramJson: "+paramJson);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY,WebLogManager.EventName.QRC_CREATE_ORDER,"paramJson："+paramJson);
            JSONObject jsonObject = new JSONObject(paramJson);
            String orderId = jsonObject.getString("syOrderId");
            String ext = jsonObject.getString("ext");
            if (listener != null) {
                listener.qrcodePayCreateOrder(orderId, ext, paramJson);
            }

            if (back != null) {
                back.onBack(1, "succ", "");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null) {
                back.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 充值结果
     */
    public void qrcodePayResult(String paramJson, FNJSLib.FuncBack back) {
        try {
            LogUtil.i("qrcodePayResult paramJson: "+paramJson);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY,WebLogManager.EventName.QRC_PAY_RESULT,"paramJson："+paramJson);
            JSONObject jsonObject = new JSONObject(paramJson);
            String orderId = jsonObject.getString("syOrderId");
            String ext = jsonObject.getString("ext");
            // state is read before the listener is called, so a missing state aborts the whole
            // call with -1 even when both ids are present.
            int state = jsonObject.getInt("state");

            if (listener != null) {
                listener.qrcodePayResult(state, orderId, ext, paramJson);

            }

            if (back != null) {
                back.onBack(1, "succ", "");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null) {
                back.onBack(-1, e.toString(), "");
            }
        }
    }

    public void setFuncQrCodePayListener(FuncQrCodePayListener l) {
        this.listener = l;
    }
}
