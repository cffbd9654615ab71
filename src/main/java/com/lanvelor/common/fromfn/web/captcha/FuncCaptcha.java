/*
 * Exposes functions that the captcha web page calls with a JSON parameter string and an optional
 * FuncBack, and turns each call into a FuncCaptchaListener event. Each handler logs the payload,
 * calls the listener if one is set, and reports through funcBack. It sends (1,"succ","") after
 * error, ready and verify succeed, and sends (-1, exception text, "") whenever anything throws.
 * CaptchaManagerImpl supplies the listener through setFuncCaptchaListener.
 */
package com.lanvelor.common.fromfn.web.captcha;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import org.json.JSONObject;

public class FuncCaptcha extends FNJSLib.CustomFuncWrapper {
    private FuncCaptchaListener mFuncCaptchaListener;

    /**
     * Answers funcBack only when an exception is thrown; a normal close sends no success reply.
     */
    public void innerCaptchaOnClose(String paramJSON, FNJSLib.FuncBack funcBack){
        try {
            LogUtil.i("OnClose paramJson: "+paramJSON);
            if(mFuncCaptchaListener!=null)
                mFuncCaptchaListener.onCaptchaClose();

        }catch (Throwable e){
            e.printStackTrace();
            if(funcBack!=null){
                funcBack.onBack(-1,e.toString(),"");
            }
        }
    }

    /**
     * The payload must hold an int "code" and a string "msg". If either is missing, a
     * JSONException skips the listener and funcBack gets -1. The event is logged before parsing,
     * so malformed payloads are logged too.
     */
    public void innerCaptchaOnError(String paramJSON, FNJSLib.FuncBack funcBack){
        try {
            LogUtil.i("OnError paramJson: "+paramJSON);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ON_ERR, paramJSON);
            JSONObject jsonObject = new JSONObject(paramJSON);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");

            if(mFuncCaptchaListener!=null)
                mFuncCaptchaListener.onError(code,msg);

            if(funcBack!=null){
                funcBack.onBack(1,"succ","");
            }
        }catch (Throwable e){
            e.printStackTrace();
            if(funcBack!=null){
                funcBack.onBack(-1,e.toString(),"");
            }
        }
    }

    /**
     * Like the close handler, this sends a reply only on failure.
     */
    public void innerCaptchaOnOpen(String paramJSON, FNJSLib.FuncBack funcBack){
        try {
            LogUtil.i("OnOpen paramJson: "+paramJSON);
            if(mFuncCaptchaListener!=null)
                    mFuncCaptchaListener.onCaptchaOpen();
        }catch (Throwable e){
            e.printStackTrace();
            if(funcBack!=null){
                funcBack.onBack(-1,e.toString(),"");
            }
        }
    }

    public void innerCaptchaOnReady(String paramJSON, FNJSLib.FuncBack funcBack){
        try {
            LogUtil.i("OnReady paramJson: "+paramJSON);
            if(mFuncCaptchaListener!=null)
                mFuncCaptchaListener.onReady();
            if(funcBack!=null){
                funcBack.onBack(1,"succ","");
            }
        }catch (Throwable e){
            e.printStackTrace();
            if(funcBack!=null){
                funcBack.onBack(-1,e.toString(),"");
            }
        }
    }

    /**
     * onDialogClose runs first, before the payload is parsed, so the closing step starts even when
     * parsing later throws.
     */
    public void innerCaptchaOnVerify(String paramJSON, FNJSLib.FuncBack funcBack){
        try {
            LogUtil.i("OnVerify paramJson: "+paramJSON);
            if(mFuncCaptchaListener!=null)
                mFuncCaptchaListener.onDialogClose();
            CaptchaVerifyEntry entry = new CaptchaVerifyEntry();
            entry.parseVerify(paramJSON);
            LogUtil.i("OnVerify verify: "+entry.verify);
            // A passing verify counts as success even with a non-zero code; such codes are also
            // logged under SER_BREAKDOWN.
            if(entry.verify){
                if(entry.code!=0)
                    WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.SER_BREAKDOWN, paramJSON);
                if(mFuncCaptchaListener!=null)
                    mFuncCaptchaListener.onVerifySucc(entry.code,entry,paramJSON);
            }else{
                WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.VERIFY_ERR, paramJSON);
                if(mFuncCaptchaListener!=null)
                    mFuncCaptchaListener.onVerifyFail(entry.code,entry,paramJSON);
            }

            if(funcBack!=null){
                funcBack.onBack(1,"succ","");
            }
        }catch (Throwable e){
            e.printStackTrace();
            if(funcBack!=null){
                funcBack.onBack(-1,e.toString(),"");
            }
        }
    }

    /**
     * Passing null detaches the listener; the handlers then only log and reply.
     */
    public void setFuncCaptchaListener(FuncCaptchaListener funcCaptchaListener){
        mFuncCaptchaListener = funcCaptchaListener;
    }

    public interface  FuncCaptchaListener  {
        void onReady();
        void onCaptchaOpen();
        void onCaptchaClose();
        /**
         * Called at the start of every verify, before the result is known.
         */
        void onDialogClose();
        void onError(int code,String msg);
        void onVerifySucc(int code,CaptchaVerifyEntry entry,String jsonDataStr);
        void onVerifyFail(int code,CaptchaVerifyEntry entry,String jsonDataStr);
    }
}
