/*
 * Forwards custom web events to an SDK log manager looked up by reflection when the singleton is
 * built. Each event becomes a parameter object holding the event, event name and value, and is
 * passed to the manager's logCustomEvent together with the event value. If the classes cannot be
 * loaded, the failure is swallowed, the fields stay null and later logging attempts fail inside
 * their own catch blocks.
 */
package com.lanvelor.common.fromfn.web.base.weblog;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class WebLogManager {
	private static WebLogManager instance = new WebLogManager();
	private Class<?> logManagerClass;
	private Class<?> paramsClass;

	private Object logManagerInstance;

	private Context context;

	public static WebLogManager getInstance() {
		return instance;
	}

	private WebLogManager() {
		try {
			logManagerClass = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
			paramsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
			Method getInst = logManagerClass.getMethod("getInstance");
			logManagerInstance = getInst.invoke(null);
		} catch (Throwable t) {

		}
	}

	public void init(Context ctx) {
		context = ctx;
	}

	private Object buildParams(String event, String eventName, String eventvalue) {
		Object params = null;
		try {
			// Needs a public no-argument constructor and a put(String, String) method on the
			// parameter class; a failure part-way returns null or a partly filled object.
			params = paramsClass.newInstance();
			Method putMethod = paramsClass.getMethod("put", String.class, String.class);
			putMethod.invoke(params, "event", event);
			putMethod.invoke(params, "eventname", eventName);
			putMethod.invoke(params, "eventvalue", eventvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	public void logCustomEvent(Event event, EventName eventName, String eventValue) {
		// Events or names with an empty value are dropped before any reflection work.
		if (event == null || TextUtils.isEmpty(event.value())) {
			return;
		}

		if (eventName == null || TextUtils.isEmpty(eventName.value())) {
			return;
		}

		Object params = buildParams(event.value(), eventName.value(), eventValue);
		try {
			Method logCustomEventMethod = logManagerClass.getMethod("logCustomEvent", String.class, paramsClass);
			logCustomEventMethod.invoke(logManagerInstance, event.value(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum Event {
		FN_WEB("captcha"), SY_QRCODE_PAY("qrcodepay");

		private String value;

		Event(String str) {
			value = str;
		}

		public String value() {
			return value;
		}
	}

	public enum EventName {
		TIME_OUT("time_out"),
		ON_ERR("on_err"),
		LOAD_ERR("load_err"),
		SER_BREAKDOWN("ser_breakdown"),
		VERIFY_ERR("verify_err"),
		ACTION_DATA("cad"),
		QRC_CREATE_ORDER("qrc_create_order"),
		QRC_CLOSE("qrc_close"),
		QRC_PAY_RESULT("qrc_pay_result");

		private String value;

		EventName(String str) {
			value = str;
		}

		public String value() {
			return value;
		}
	}
}
