/*
 * Keeps one process-wide store of named custom-UI settings. Callers put values in with addData
 * under the KEY_ constants, read them back typed through the get*Data methods, and empty the store
 * with clearData. Every member is static and works on the single dataParams instance, so all
 * callers see the same values until clearData runs. Each write is logged with its key and value.
 */
package com.welvaren.base.plugin.base.customui;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class CustomUiManager {
    /*--------------------------Key列表----------------------------*/
    //用户协议链接
    public static final String KEY_USER_AGREEMENT_URL="user_agreement_url";
    //隐私权政策链接
    public static final String KEY_USER_PRIVACY_URL="user_privacy_url";
    //主体名称
    public static final String KEY_DEPARTMENT="department";

    public static final String KEY_USER_NAME="user_name";
    //接入类型
    public static final String KEY_SDK_TYPE="sdk_type";
    //协议链接
    public static final String KEY_CANCEL_USER_PROTOCOL_URL="cancel_user_protocol_url";
    //协议默认是否选择
    public static final String KEY_IS_DEFAULT_PROTOCOL_CHECKED="is_default_protocol_checked";

    public static final String KEY_IS_OPEN_EXAMINE_MODE="is_open_examine_mode";

    /*--------------------------Key列表End----------------------------*/



    private static final SsjjHaiWaiParams dataParams = new SsjjHaiWaiParams();
    public static void addData(String key,Object value){
        dataParams.addObj(key,value);
        Ut.logBaseI("CustomUiManager","添加数据: "+key+" = "+value);
    }
    /**
     * Java picks this String overload when the argument's static type is String; a String typed as
     * Object goes through addObj instead.
     */
    public static void addData(String key,String value){
        dataParams.add(key,value);
        Ut.logBaseI("CustomUiManager","添加数据: "+key+" = "+value);
    }

    public static void clearData(){
        dataParams.clear();
        Ut.logBaseI("CustomUiManager","清空所有数据");
    }

    public static void invoke(String  s, SsjjHaiWaiParams param, SsjjHaiWaiListener listener){

    }

    public static String getStringData(String key){
       return dataParams.getStringParam(key);
    }

    public static int getIntData(String key){
        return dataParams.getIntParam(key);
    }

    public static boolean getBoolData(String key){
        return dataParams.getBooleanParam(key);
    }

}
