/*
 * Records analytics events and pushes a device id into the SDK under com.lanvelor.fnsdk.core,
 * whose classes are reached by name at runtime. The string constants supply the tag and event name
 * for logFNCustomLogEvent. That method builds a SsjjFNParams object, takes the instance returned
 * by SsjjFNLogManager.getInstance and calls logCustomEvent with the caller's Activity.
 * getFNInfoValue reads one value from FNInfo, and setHwDidToFnSDK writes a device id into
 * ChannelEnv and then calls FNInfo.refreshInfoData. The first two methods catch exceptions and log
 * them instead of throwing, so callers get an empty string or a dropped event.
 */
package com.welvaren.utils.business;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.common.logger.SdkLogger;

import java.lang.reflect.Method;

@KeepNotProguard
public class FNSDKUtils {

	/**
	 * fn custom event : first tag
	 */
	public static final String FN_CUSTOM_LOG_TAG_LOGIN = "sdk login";
	/**
	 * logFNCustomLogEvent stores firstTag under the params key event. The TAG strings here fill
	 * that argument, and each KEY string below fills eventName, which is stored under eventname.
	 */
	public static final String FN_CUSTOM_LOG_TAG_PAY = "pay";
	public static final String FN_CUSTOM_LOG_TAG_REALNAME = "realname";

	/**
	 * fn custom event : second event name
	 */
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_REQUEST = "hw_sdk_login_request";
	/**
	 * The login keys and the switch keys below each cover request, start, cancel, fail and
	 * success. The success value ends in succ, not successful, so match on the string value rather
	 * than the constant name.
	 */
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_START = "hw_sdk_login_start";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_CANCEL = "hw_sdk_login_cancel";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_FAIL = "hw_sdk_login_fail";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_SUCCESSFUL = "hw_sdk_login_succ";

	/*
		hw sdk 埋点
	 */
	public static final String FN_CUSTOM_LOG_KEY_SWITCH_REQUEST = "hw_sdk_switch_request";
	public static final String FN_CUSTOM_LOG_KEY_SWITCH_START = "hw_sdk_switch_start";
	public static final String FN_CUSTOM_LOG_KEY_SWITCH_CANCEL = "hw_sdk_switch_cancel";
	public static final String FN_CUSTOM_LOG_KEY_SWITCH_FAIL = "hw_sdk_switch_fail";
	public static final String FN_CUSTOM_LOG_KEY_SWITCH_SUCCESSFUL = "hw_sdk_switch_succ";

	public static final String FN_CUSTOM_LOG_KEY_ENTER_GAME = "hw_sdk_enter_game";

	/*
		激活google服务的登录
	 */
	public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_LOGIN = "hw_sdk_start_google_login";
	// google client 认证成功和失败
	public static final String FN_CUSTOM_LOG_KEY_GOOGLE_CLIENT_AUTH_RESULT = "hw_sdk_google_client_auth_result";
	// 第一次认证成功和失败
	public static final String FN_CUSTOM_LOG_KEY_FIRST_GOOGLE_CLIENT_AUTH_FAIL = "hw_sdk_first_gl_client_auth_fail";
	public static final String FN_CUSTOM_LOG_KEY_FIRST_GOOGLE_CLIENT_AUTH_SUC = "hw_sdk_first_gl_client_auth_suc";
	// 第二次认证成功和失败
	public static final String FN_CUSTOM_LOG_KEY_SECOND_GOOGLE_CLIENT_AUTH_FAIL = "hw_sdk_second_gl_client_auth_fail";
	public static final String FN_CUSTOM_LOG_KEY_SECOND_GOOGLE_CLIENT_AUTH_SUC = "hw_sdk_second_gl_client_auth_suc";
	// 第3次认证取消和成功和失败
	public static final String FN_CUSTOM_LOG_KEY_THIRD_GOOGLE_CLIENT_AUTH_CANCEL = "hw_sdk_third_gl_client_auth_cancel";
	public static final String FN_CUSTOM_LOG_KEY_THIRD_GOOGLE_CLIENT_AUTH_FAIL = "hw_sdk_third_gl_client_auth_fail";
	public static final String FN_CUSTOM_LOG_KEY_THIRD_GOOGLE_CLIENT_AUTH_SUC = "hw_sdk_third_gl_client_auth_suc";

	/**
	 * These constants are named START_GOOGLE_WEB_LOGIN_SUC and _FAIL, but those two values drop
	 * the start_ part, for example hw_sdk_google_web_login_suc.
	 */
	public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_WEB_LOGIN = "hw_sdk_start_google_web_login";
	public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_WEB_LOGIN_SUC = "hw_sdk_google_web_login_suc";
	public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_WEB_LOGIN_FAIL = "hw_sdk_google_web_login_fail";

	/**
	 *  consent mode and terms
	 */
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_SHOW_CONSENT_MODE = "hw_sdk_show_cs_mode";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_AGREE_CONSENT_MODE = "hw_sdk_agree_cs_mode";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_DISAGREE_CONSENT_MODE = "hw_sdk_disagree_cs_mode";

	public static final String FN_CUSTOM_LOG_KEY_LOGIN_LOAD_TERM_ERROR = "hw_sdk_load_term_error";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_SHOW_PROTOCOL_VIEW = "hw_sdk_show_protocol_view";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_CLICK_TERM = "hw_sdk_click_term";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_AGREE_TERMS = "hw_sdk_agree_terms";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_DISAGREE_TERMS = "hw_sdk_disagree_terms";
	public static final String FN_CUSTOM_LOG_KEY_LOGIN_SECOND_AGREE_TERMS = "hw_sdk_second_agree_terms";

	/**
	 * pay log key
	 */
	public static final String FN_CUSTOM_LOG_KEY_PAY_CHECK_ORDER_REQUEST = "check_order_request";
	/**
	 * From the pay keys on, the event values have no hw_sdk_ prefix, unlike the login, switch,
	 * Google and consent keys above.
	 */
	public static final String FN_CUSTOM_LOG_KEY_PAY_SHOW_SELECT_PAY_DIALOG = "show_select_pay_dialog";

	public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_CHECK_ORDER_BEFORE_LAUNCH = "google_pay_check_order_before_launch";
	public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_CHECK_ORDER = "google_pay_check_order";
	public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_LAUNCH = "google_pay_launch";
	public static final String FN_CUSTOM_LOG_KEY_PAY_THIRD_PAY_LAUNCH = "third_pay_launch";
	public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_FINISH = "google_pay_finish";

	/**
	 * Each rn verify outcome has a plain key and an _after_submit key with a different value, so
	 * the two cases are logged under different event names.
	 */
	public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_OPEN = "rn_view_open";
	public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_OPEN_TIMEOUT = "rn_view_open_timeout";
	public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_OPEN_EXCEPTION = "rn_view_open_exception";
	public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_SUCC = "rn_verify_succ";
	public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_FAILED = "rn_verify_failed";
	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_REQUIRED = "rn_old_user_required";
	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_EXEMPTED = "rn_old_user_exempted";
	public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_SUBMIT = "rn_view_submit";
	public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_SUCC_AFTER_SUBMIT = "rn_verify_succ_after_submit";
	public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_FAILED_AFTER_SUBMIT = "rn_verify_failed_after_submit";
	public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_EXCEPTION_AFTER_SUBMIT = "rn_verify_exception_after_submit";

	public static final String FN_CUSTOM_LOG_KEY_RN_SEND_SMS_CODE_SUCC = "rn_send_sms_code_succ";
	public static final String FN_CUSTOM_LOG_KEY_RN_SEND_SMS_CODE_FAILED = "rn_send_sms_code_failed";
	public static final String FN_CUSTOM_LOG_KEY_RN_SEND_EMAIL_CODE_SUCC = "rn_send_email_code_succ";
	public static final String FN_CUSTOM_LOG_KEY_RN_SEND_EMAIL_CODE_FAILED = "rn_send_email_code_failed";

	public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_CLOSE = "rn_view_close";

	public static final String FN_CUSTOM_LOG_KEY_RN_ENABLE = "rn_enable";
	public static final String FN_CUSTOM_LOG_KEY_RN_DISABLE = "rn_disable";

	public static final String FN_CUSTOM_LOG_KEY_RN_NEW_USER_REQUIRED = "rn_new_user_required";

	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_TL_VERIFY_SUCC = "rn_old_user_tl_verify_succ";
	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_TL_VERIFY_FAILED = "rn_old_user_tl_verify_failed";
	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_FT_VERIFY_SUCC = "rn_old_user_ft_verify_succ";
	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_FT_VERIFY_FAILED = "rn_old_user_ft_verify_failed";
	public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_FT_VERIFY_EXCEPTION = "rn_old_user_ft_verify_exception";

	public static final String FN_CUSTOM_LOG_KEY_RN_FT_VERIFY_SUCC_AFTER_SUBMIT = "rn_ft_verify_succ_after_submit";
	public static final String FN_CUSTOM_LOG_KEY_RN_FT_VERIFY_FAILED_AFTER_SUBMIT = "rn_ft_verify_failed_after_submit";
	public static final String FN_CUSTOM_LOG_KEY_RN_FT_VERIFY_EXCEPTION_AFTER_SUBMIT = "rn_ft_verify_exception_after_submit";

	/**
	 * 通过反射获取FNInfo内部的值，失败时返回空字符串
	 */
	public static String getFNInfoValue(String name) {
		// Starts as the empty string, which is also handed to the call below as its third
		// argument. If an exception is thrown, this empty string is what the caller gets.
		String result = "";
		try {
			// String.valueOf turns a null return into the text null rather than an empty string,
			// so an emptiness check by the caller does not catch that case.
			result = String.valueOf(Ut.invokeStaticMethod(
					"com.lanvelor.fnsdk.core.FNInfo", "getValue", result, new Class[]{String.class}, name));
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
		return result;
	}

	public static void logFNCustomLogEvent(Context context, String firstTag, String eventName, String eventValue) {
		// logCustomEvent is looked up with an Activity as its first parameter. An application
		// Context or a null context fails this instanceof test, logs an error and returns without
		// logging the event.
		if (!(context instanceof Activity)) {
			Ut.logBaseE("FNSDKUtils", "context is not Activity, cannot log fn custom event");
			return;
		}
		try {
			// SsjjFNParams is loaded by name, created through its no-argument constructor and
			// filled through put(String, String). A missing class, constructor or method throws
			// and ends in the catch below.
			Class<?> fnParamsClazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
			Object fnParams = fnParamsClazz.newInstance();
			Method putMethod = fnParamsClazz.getMethod("put", String.class, String.class);
			putMethod.invoke(fnParams, "event", firstTag);
			putMethod.invoke(fnParams, "eventname", eventName);
			putMethod.invoke(fnParams, "eventvalue", eventValue);

			Class<?> fnLogManagerClazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
			Object fnLogManager = Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.SsjjFNLogManager", "getInstance", null);
			// The parameter types must match logCustomEvent's declared signature exactly, or
			// getMethod throws NoSuchMethodException. The listener type is referenced directly,
			// while the params type is looked up by name again.
			Method logMethod = fnLogManagerClazz.getMethod("logCustomEvent",
					Activity.class, Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams"), SsjjFNListener.class);
			// No listener is passed, so the result of the call is not reported back here. The info
			// log below runs only when invoke returns without throwing.
			logMethod.invoke(fnLogManager, (Activity)context, fnParams, null);
			Ut.logBaseI("FNSDKUtils", "fn custom log : tag = " + firstTag
					+ ", eventName = " + eventName
					+ ", eventValue = " + eventValue);
		} catch (Exception e) {
			// Every failure above ends here and the event is dropped without the caller being
			// told. This includes an exception raised inside logCustomEvent, which reflection
			// wraps in InvocationTargetException.
			Ut.logBaseException(e);
		}
	}

	public static void setHwDidToFnSDK(String hwDid) {
		// The static field is written before refreshInfoData is called, so a refresh that reads
		// ChannelEnv sees the new id.
		Ut.setStaticField("com.lanvelor.fnsdk.core.log2.ChannelEnv", "hwDeviceId", hwDid);
		Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.FNInfo", "refreshInfoData", null);
		SdkLogger.log("更新di到蜂鸟:" + hwDid);
	}
}
