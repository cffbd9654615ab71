/*
 * Shared login constants: integer action codes for login, registration, binding, password recovery
 * and third-party sign-in, string keys for passing login data, server result and user-type codes,
 * and fixed URLs, config names and captcha values.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class LoginConstants {

    /**
     * Action codes are plain ints and every value here is distinct, so a switch or map over them
     * can tell each case apart; ACTION_CANCEL_APPLE stands apart at 100.
     */
    public static final int ACTION_LOGIN_NAME = 1;       //登录，已注册用户
    public static final int ACTION_LOGIN_TEMP = 2;       //临时账号登录
    public static final int ACTION_LOGIN_AUTO = 3;       //自动登录

    /**已注册账号，重新注册*/
    public static final int ACTION_REG_NAME = 4; //注册，已注册用户
    /**三方登录并绑定临时账号*/
    public static final int ACTION_BIND_THIRD = 5;       //绑定，三方账号
    /**临时账号重新注册*/
    public static final int ACTION_BIND_REG = 6; //绑定，已注册用户
    //忘记密码
    public static final int ACTION_FORGOT_PWD = 7; //忘记密码
    public static final int ACTION_FORGOT_PWD_REPEAT = 8;//忘记密码重复
    /**谷歌登录*/
    public static final int ACTION_LOGIN_G = 9;//谷歌登录
    public static final int ACTION_LOGIN_FB = 10;//Facebook登录
    public static final int ACTION_LOGIN_VK = 11;//VK登录
    public static final int ACTION_LOGIN_APPLE = 12; //苹果登录
    public static final int ACTION_LOGIN_TWITTER = 13;//推特登录
    public static final int ACTION_LOGIN_HUAWEI = 14;//华为登录

    public static final int ACTION_CANCEL_APPLE = 100;

    /**
     * Key strings for values stored and read under a name; both sides must use the same constant
     * or the lookup misses.
     */
    public static final String KEY_LOGIN_TYPE = "loginType";//登录方式
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_PASSWORD = "userPassword";
    public static final String KEY_USER_CONFIRM_PASSWORD = "userConfirmPassword";
    public static final String KEY_VERIFY_CODE = "verifyCode";
    public static final String KEY_DELETE_USER = "deleteUser";

    public static final String KEY_LISTENER = "listener";

    //返回结果状态码：成功
    public static final String REQUEST_SUC_CODE = "0";//固定值

    //账号非匿名
    public static final String USER_TYPE_REGISTER = "REGISTER";
    //ios苹果登录
    public static final String USER_TYPE_APPLE = "APPLE";
    /**
     * 匿名用户
     */
    public static final String USER_TYPE_TEMP = "TMP";
    /**
     * 匿名用户转正
     */
    public static final String USER_TYPE_TMP2REGISTER = "TMP2REGISTER";
    /**
     * 匿名用户转移苹果账号
     */
    public static final String USER_TYPE_TMP2APPLE = "TMP2APPLE";
    //是不是新用户
    public static final String NOT_NEW_USER = "0";
    /**
     * The new-user flag is a string, "1" for new and "0" otherwise, so it is compared with equals
     * rather than parsed as a number.
     */
    public static final String NEW_USER = "1";

    /**
     * 苹果登录地址
     */
    public static final String IOS_LOGIN_URL = "https://appleid.apple.com/auth/authorize";
    /**
     * Unlike the full authorize URL above, this is a relative path and needs a base address in
     * front before use.
     */
    public static final String IOS_LOGIN_TOKEN_URL = "user/apple/login_with_token";

    /**
     * Not final, so any code can reassign it at run time, unlike the other constants here.
     */
    public static String INVALID_TOKEN = "invalid_token";

    public static final String CONFIG_GLOBAL = "config_global";
    public static final String CONFIG_VERSION = "config_version";
    public static final String CONFIG_MAILINFO = "config_mailinfo";

    //绑定邮箱
    public static final String BIND_EMAIL = "1";
    //不绑定绑定邮箱
    public static final String NO_BIND_EMAIL = "0";

    //验证码
    public static final String CAPTCHA_CONTENT = "content";
    /**
     * Captcha type codes are strings: "1" for registration and "2" for login.
     */
    public static final String CAPTCHA_TYPE_REGISTER = "1";
    public static final String CAPTCHA_TYPE_LOGIN = "2";

    //创建角色
    public static final String SUID_TO_CREAT_ROLE_FILE_NAME = "create_role";
}
