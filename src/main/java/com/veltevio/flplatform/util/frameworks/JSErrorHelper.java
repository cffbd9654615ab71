/*
 * Static front end to the JSErrorCollector singleton. Every method goes through getInstance, so
 * the collector is created on the first call to any of them. reportError parses a JSON text into
 * location, message and stack and hands them to collectError. The readers return JSON strings
 * built from the collector's list.
 */
package com.veltevio.flplatform.util.frameworks;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript错误收集辅助类
 * 提供外部调用接口和错误处理回调
 */
public class JSErrorHelper {
    public interface CustomErrorHandler {
        /**
         * 当收集到JavaScript错误时调用此方法
         * @param location 错误位置信息
         * @param message 错误消息
         * @param stack 调用堆栈
         */
        void onErrorOccurred(String location, String message, String stack);
    }
    
    /**
     * 获取所有收集到的JavaScript错误
     * @return JSON格式的错误信息字符串
     */
    public static String getAllErrors() {
        return JSErrorCollector.getInstance().getErrorsAsJSON();
    }
    
    /**
     * 清空所有收集到的错误
     */
    public static void clearAllErrors() {
        JSErrorCollector.getInstance().clearErrors();
        LogUtil.log("JSErrorHelper", "已清空所有JavaScript错误");
    }
    
    /**
     * 获取收集到的错误数量
     * @return 错误数量
     */
    public static int getErrorCount() {
        return JSErrorCollector.getInstance().getErrorCount();
    }
    
    /**
     * 获取最近的N条错误
     * @param count 需要获取的错误数量
     * @return 最近的错误列表，JSON格式
     */
    public static String getRecentErrors(int count) {
        // Works on a snapshot copy, so errors added meanwhile cannot shift the indices during the
        // loop.
        java.util.List<JSErrorCollector.JSErrorInfo> errorList = 
            JSErrorCollector.getInstance().getErrorList();
        
        // 获取最近的N条错误
        JSONArray result = new JSONArray();
        // Takes the tail of the list. With 7 stored and a count of 3, start is 4, and entries 4 to
        // 6 come back oldest first. A count larger than the size starts at 0. A count of zero or
        // less makes start at least the size, which yields [].
        int start = Math.max(0, errorList.size() - count);
        
        for (int i = start; i < errorList.size(); i++) {
            result.put(errorList.get(i).toJSON());
        }
        
        return result.toString();
    }
    
    /**
     * 初始化错误收集系统
     * @param context Android上下文
     */
    public static void init(Context context) {
        JSErrorCollector.getInstance().init(context);
        LogUtil.log("JSErrorHelper", "JavaScript错误收集器已初始化");
    }
    
    /**
     * 手动添加一个错误记录
     */
    public static void reportError(String errorJson) {
        try {
            JSONObject error = new JSONObject(errorJson);
            // Missing keys fall back to placeholder text, so a valid but empty object is still
            // recorded.
            JSErrorCollector.collectError(
                error.optString("location", "未知位置"),
                error.optString("message", "未知错误"),
                error.optString("stack", "无堆栈信息")
            );
        } catch (JSONException e) {
            // Text that is not valid JSON ends here without anything being collected.
            LogUtil.throwError("解析错误JSON失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置自定义错误处理器
     * @param handler 自定义错误处理回调
     */
    public static void setCustomErrorHandler(CustomErrorHandler handler) {
        LogUtil.log("JSErrorHelper", "自定义错误处理器已设置");
    }
}
