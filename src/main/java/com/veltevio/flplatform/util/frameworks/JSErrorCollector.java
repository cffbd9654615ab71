/*
 * Keeps the most recent JavaScript errors in memory and sends each new one to Logcat, an optional
 * daily append-only log file and an optional FNSDK exception report. Callers reach one lazily
 * created instance through getInstance or the static collectError. Each error is wrapped in a
 * JSErrorInfo that records the time and device details when it is built. The list is guarded by
 * synchronizing on the list object itself, and readers get copies or strings built under that
 * lock. init must supply a Context before file logging works; the static switches and version are
 * read for every later error.
 */
package com.veltevio.flplatform.util.frameworks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript错误收集工具类
 * 用于收集和存储最近10条JavaScript错误报错
 */
public class JSErrorCollector {
    
    private static final String TAG = "JSErrorCollector";
    /**
     * After an add pushes the size to 11, the entry at index 0 (the oldest) is dropped, so at most
     * 10 entries are ever held.
     */
    private static final int MAX_ERROR_COUNT = 10;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile JSErrorCollector instance;
    /**
     * Ordered oldest first; this list object is also the lock for every read and write of it.
     */
    private List<JSErrorInfo> errorList;
    /**
     * Null until init runs, and saveErrorToFile writes nothing while it is null.
     */
    private Context context;
    private SimpleDateFormat dateFormat;
    
    // FNSDK上报相关配置
    private static boolean enableFNSDKReport = true; // 是否启用FNSDK上报
    /**
     * These static flags are checked on each addError call, so a change applies from the next
     * collected error.
     */
    private static boolean enableFileLog = true; // 是否启用文件日志
    /**
     * Read inside the posted report, so the value at the moment the main thread runs it is the one
     * sent.
     */
    private static String clientVersion = "未知版本"; // 客户端版本号，需要从外部设置
    
    /**
     * JavaScript错误信息结构
     */
    public static class JSErrorInfo {
        public String location;
        public String message;
        public String stack;
        public String timestamp;
        public String deviceInfo;
        
        /**
         * Time and device details are captured here, so timestamp is when the error reached the
         * collector, in the default locale and time zone at second resolution.
         */
        public JSErrorInfo(String location, String message, String stack) {
            this.location = location;
            this.message = message;
            this.stack = stack;
            this.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", 
                Locale.getDefault()).format(new Date());
            this.deviceInfo = getDeviceInfo();
        }
        
        /**
         * 获取设备信息
         */
        private String getDeviceInfo() {
            return "设备型号: " + android.os.Build.MODEL + ", " +
                   "Android版本: " + android.os.Build.VERSION.RELEASE + ", " +
                   "厂商: " + android.os.Build.MANUFACTURER;
        }
        
        /**
         * 转换为JSON字符串
         */
        public JSONObject toJSON() {
            // Any JSONException is only printed, and the object is returned as filled so far. A
            // null field is put as null, which leaves that key out.
            JSONObject json = new JSONObject();
            try {
                json.put("location", location);
                json.put("message", message);
                json.put("stack", stack);
                json.put("timestamp", timestamp);
                json.put("deviceInfo", deviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        
        @Override
        public String toString() {
            // One multi-line block is used for both Logcat and the file log; null fields print as
            // the text null.
            return "=== JavaScript错误 ===\n" +
                   "时间: " + timestamp + "\n" +
                   "位置: " + location + "\n" +
                   "消息: " + message + "\n" +
                   "设备信息: " + deviceInfo + "\n" +
                   "堆栈跟踪:\n" + stack + "\n" +
                   "==================\n";
        }
    }
    
    private JSErrorCollector() {
        this.errorList = new ArrayList<>();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }
    
    /**
     * 获取单例实例
     */
    public static JSErrorCollector getInstance() {
        // The unlocked check is the fast path; the second check inside the lock stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (JSErrorCollector.class) {
                if (instance == null) {
                    instance = new JSErrorCollector();
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化错误收集器
     */
    public void init(Context context) {
        // A later call replaces the earlier context.
        this.context = context;
        Log.i(TAG, "JavaScript错误收集器已初始化");
    }
    
    /**
     * 添加JavaScript错误
     */
    private void addError(String location, String message, String stack) {
        // Built before taking the lock, so the time and device lookups do not hold it.
        JSErrorInfo errorInfo = new JSErrorInfo(location, message, stack);
        
        // Adding and trimming in one block means no other thread ever sees 11 entries.
        synchronized (errorList) {
            errorList.add(errorInfo);
            
            // 保持最大数量限制
            if (errorList.size() > MAX_ERROR_COUNT) {
                errorList.remove(0);
            }
        }
        
        // 记录到Logcat
        Log.e(TAG, errorInfo.toString());
        
        // 可选：保存到文件（经配置控制）
        if (enableFileLog) {
            // The file write runs on the calling thread after the lock is released, so it blocks
            // the caller for the duration of the I/O.
            saveErrorToFile(errorInfo);
        }
        
        // 上报到第三方平台
        if (enableFNSDKReport) {
            // Only posts to the main thread, so this returns before the report is actually sent.
            reportToThirdParty(errorInfo);
        }
    }
    
    /**
     * 静态方法：收集JavaScript错误信息
     */
    public static void collectError(String location, String message, String stack) {
        // Creates the singleton on first use, so errors can be collected before init; they are
        // then kept and reported but skip the file log.
        getInstance().addError(location, message, stack);
    }
    
    /**
     * 获取所有错误信息
     */
    public List<JSErrorInfo> getErrorList() {
        synchronized (errorList) {
            // Callers get a copy they can iterate without the lock; the JSErrorInfo objects in it
            // are the same shared instances.
            return new ArrayList<>(errorList);
        }
    }
    
    /**
     * 获取所有错误信息的JSON数组字符串（按添加顺序）
     */
    public String getErrorsAsJSON() {
        // The lock is held for the whole loop so the size cannot change between the bounds check
        // and the comma test. For example, two entries give [{…},{…}], and an empty list gives [].
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("[");
        
        synchronized (errorList) {
            for (int i = 0; i < errorList.size(); i++) {
                JSErrorInfo error = errorList.get(i);
                jsonBuilder.append(error.toJSON().toString());
                if (i < errorList.size() - 1) {
                    jsonBuilder.append(",");
                }
            }
        }
        
        jsonBuilder.append("]");
        return jsonBuilder.toString();
    }
    
    /**
     * 获取错误数量
     */
    public int getErrorCount() {
        synchronized (errorList) {
            return errorList.size();
        }
    }
    
    /**
     * 清空错误列表
     */
    public void clearErrors() {
        synchronized (errorList) {
            errorList.clear();
        }
        Log.i(TAG, "错误列表已清空");
    }
    
    /**
     * 上报错误到FNSDK平台
     */
    private void reportToThirdParty(final JSErrorInfo errorInfo) {
        // 在主线程（UI线程）中上报错误
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while building parameters or invoking FNSDK is caught and
                // logged here on the main thread, never reaching addError's caller.
                try {
                    // 准备上报参数
                    FNParam params = new FNParam();
                    params.put("crashType", "gameError");
                    // For example, a version of 1.2 gives the tag "[v1.2] "; the default text is
                    // used until setClientVersion is called.
                    String crashTag = "[v" + clientVersion + "] ";
                    params.put("crashTag", crashTag);
                    params.put("crashDesc", errorInfo.message);
                    params.put("stack", errorInfo.stack);
                    params.put("clientVersion", clientVersion);
                    params.put("timestamp", errorInfo.timestamp);
                    
                    // 调用FNSDK进行异常上报
                    FNSDK.invoke("reportException", params, new FNBack() {
                        // Only the message is logged; the code and resultParam are not used.
                        @Override
                        public void onBack(int code, String msg, FNParam resultParam) {
                            Log.i(TAG, "reportException onBack: " + msg);
                        }
                    });
                    
                    // Logged as soon as invoke returns, independent of what onBack later reports.
                    Log.i(TAG, "错误已上报到FNSDK: " + crashTag);
                    
                } catch (Exception e) {
                    Log.e(TAG, "上报错误到FNSDK失败: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 保存错误到文件（可选功能）
     */
    private void saveErrorToFile(JSErrorInfo errorInfo) {
        // Without init there is no app directory to resolve.
        if (context == null) {
            Log.w(TAG, "Context为空，无法保存错误到文件");
            return;
        }
        
        try {
            // 创建错误日志目录
            File logDir = new File(context.getExternalFilesDir(null), "js_errors");
            if (!logDir.exists()) {
                boolean created = logDir.mkdirs();
                if (!created) {
                    Log.e(TAG, "创建日志目录失败");
                    return;
                }
            }
            
            // 创建文件名（按日期）
            String fileName = "js_error_" + 
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + 
                ".log";
            // One file per day, named js_error_ plus yyyyMMdd. The writer appends, so each error
            // adds its block followed by a line separator.
            File logFile = new File(logDir, fileName);
            
            // 写入错误信息
            BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
            try {
                writer.write(errorInfo.toString());
                writer.newLine();
            } finally {
                // Closing in finally releases the file handle even when the write fails; the
                // IOException still reaches the catch below.
                writer.close();
            }
            
            Log.i(TAG, "错误已保存到: " + logFile.getAbsolutePath());
            
        } catch (IOException e) {
            Log.e(TAG, "保存错误日志失败: " + e.getMessage());
        } catch (Exception e) {
            // Catches any other runtime failure so a logging problem never propagates out of
            // addError.
            Log.e(TAG, "保存错误日志出现异常: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 设置客户端版本号
     * @param version 客户端版本号
     */
    public static void setClientVersion(String version) {
        // A null or empty value keeps the previous version.
        if (version != null && !version.isEmpty()) {
            clientVersion = version;
            Log.i(TAG, "客户端版本已设置: " + version);
        }
    }
    
    /**
     * 启用或禁用FNSDK上报功能
     * @param enable true为启用，false为禁用
     */
    public static void setEnableFNSDKReport(boolean enable) {
        enableFNSDKReport = enable;
        Log.i(TAG, "FNSDK上报已" + (enable ? "启用" : "禁用"));
    }
    
    /**
     * 启用或禁用文件日志功能
     * @param enable true为启用，false为禁用
     */
    public static void setEnableFileLog(boolean enable) {
        enableFileLog = enable;
        Log.i(TAG, "文件日志已" + (enable ? "启用" : "禁用"));
    }
}
