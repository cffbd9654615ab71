/*
 * Holds the event names that DefaultEventTracker sends to the analytics networks, plus a hook that
 * instantiates PlatEventConstants. The fields are public, static and not final, so code that runs
 * before an event is logged can change the name that event uses.
 */
package com.welvaren.base.plugin.base.event;

import com.welvaren.plugin.base.event.PlatEventConstants;

public class EventNames {
    public static String sInstallEvent = "Launch_Device"; // 安装
    public static String sOpenGameEvent = "Launch"; // 打开游戏
    public static String sLoginEvent = "Login"; // 登录
    public static String sRegisterEvent = "Register"; // 注册
    public static String sRegisterDeviceEvent = "Register_Device"; // 注册设备
    public static String sPurchaseEvent = "Purchase"; // 交易
    public static String sBindAccount = "Bind_Account"; // 绑定帐号
    public static String sBindEmail = "Bind_Email"; // 绑定邮箱
    public static String sGameTimeEvent = "Game_Time"; // 游戏时长
    public static String sSelectServerEvent = "Server"; //选择服务器
    public static String sServerDevice = "Server_Device";//使用该服务器设备
    public static String sCreateRoleEvent = "Create_Role";//创建角色
    /**
     * Unlike the other names, this one contains a space.
     */
    public static String sRoleLoginEvent = "Login role";//角色登陆
    public static String sInstallRetentionEvent = "Retention";
    /**
     * Used as a prefix: logRoleLevel appends an underscore and the level.
     */
    public static String sRoleLevelEvent = "level";

    public static String sD_RETAINED = "D_Retained";
    public static String sAgreeUserProtocol = "Terms_Accept";//同意用户协议
    public static String sFINISH_GUIDE_EVENT = "Finish_Guide";// 完成新手引导

    public static String sCheckoutEvent = "Checkout";

    public static void init(){
        // creates PlatEventConstants; any failure is ignored
        try {
            PlatEventConstants.class.getConstructor().newInstance();
        } catch (Exception e) {
        }
    }
}
