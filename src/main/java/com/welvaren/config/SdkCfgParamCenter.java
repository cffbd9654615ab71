/*
 * Holds SDK configuration in a process-wide static map seeded with defaults for three keys, which
 * callers override through setConfigParams and read through typed getters. Only keys already in
 * the map are accepted and null values are skipped, so the key set never grows and a default can't
 * be cleared. Each getter checks the stored type and falls back to "", 0 or false on a mismatch.
 */
package com.welvaren.config;

import java.util.HashMap;
import java.util.Map;

public class SdkCfgParamCenter {
    /**
     * 是否开启审核模式 默认开启
     */
    public static final String IS_OPEN_EXAMINE_MODE = "isOpenExamineMode";
    /**
     * 新的调用域名类型 默认是1
     */
    public static final String DOMAIN_TYPE = "domainType";
    /**
     * 新的调用域名 默认是""
     */
    public static final String DOMAIN_NAME = "domainName";

    private static HashMap<String, Object> paramsMap;

    static {
        paramsMap = new HashMap<>();
        paramsMap.put(IS_OPEN_EXAMINE_MODE, true);
        paramsMap.put(DOMAIN_TYPE, 1);
        paramsMap.put(DOMAIN_NAME, "");
    }

    //设置配置参数接口
    public static void setConfigParams(Map<String, Object> params){
        if(params == null){
            return;
        }
        // Unknown keys are ignored, and value types aren't checked here, so a value of the wrong
        // type is stored and only shows up on read.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if(entry.getKey() != null && paramsMap.containsKey(entry.getKey())){
                if(entry.getValue() == null){
                    continue;
                }
                paramsMap.put(entry.getKey(),entry.getValue());
            }
        }
    }
    //查询是否开启审核模式
    public static boolean isOpenExamineMode(){
        return getBooleanParams(IS_OPEN_EXAMINE_MODE);
    }
    //获取服务器环境类型
    public static int getDomainType(){
        return getIntParams(DOMAIN_TYPE);
    }
    //获取服务器的域名
    public static String getDomainName(){
        return getStringParams(DOMAIN_NAME);
    }

    private static String getStringParams(String params){
        Object o = paramsMap.get(params);
        return o instanceof String ? (String)o : "";
    }

    private static int getIntParams(String params){
        Object o = paramsMap.get(params);
        // Only an Integer counts: passing domainType as 2L stores it, yet this returns 0.
        return o instanceof Integer ? (Integer)o : 0;
    }
    private static boolean getBooleanParams(String params){
        Object o = paramsMap.get(params);
        return o instanceof Boolean ? (Boolean)o : false;
    }

}
