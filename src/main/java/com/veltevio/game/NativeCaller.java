/*
 * Static bridge between Cocos JavaScript and the Android activity. call forwards a message string
 * to the registered MainActivity's handleMsg. callBack returns a string by evaluating
 * g_nativeCaller.callback with it in the JS engine. Both only log until setContext has supplied an
 * activity.
 */
package com.veltevio.game;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeCaller
{
    private static MainActivity _activity = null;
    
    public static void call(String message)
    {
        if (_activity != null)
        {
            try
            {
                _activity.handleMsg(message);
            }
            catch (Exception e)
            {
                Log.e("cocos", "caller exception " + e.toString());
            }
        }
        else
        {
            Log.e("cocos", "caller not init");
        }
    }
    public static void callBack(String message)
    {
        if (_activity != null)
        {
            try
            {
                // 转义后放入单引号JS字符串字面量
                String escaped = message == null ? null : message.replace("\\", "\\\\")
                        .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                // Backslashes are escaped first so the ones added later are not doubled; for
                // example, it's becomes it\'s, so the quote cannot end the literal. A null message
                // is formatted as the text null inside the quotes.
                String evalString = String.format("g_nativeCaller.callback('%s');", escaped);
                Log.d("cocos", "调用了 ： " + evalString);

                //调用js接口
                Cocos2dxJavascriptJavaBridge.evalString(evalString);
            }
            catch (Exception e)
            {
                Log.e("cocos", "caller exception " + e.toString());
            }
        }
        else
        {
            Log.e("cocos", "caller not init");
        }
    }
    
    public static void setContext(MainActivity context)
    {
        _activity = context;
    }
}
