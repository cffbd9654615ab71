/*
 * Bridges the app to a customer-service SDK that is reached only through reflection, so the app
 * runs whether or not that SDK is packaged. A lazily created singleton first needs
 * initAIHelpByLanguage, which loads the SDK helper class into sdkClass and initialises it. The
 * show and update methods then call that class's static methods by name, and they do nothing while
 * the customer-service libraries are absent or sdkClass is still null. Unread-message counts come
 * back through a dynamic proxy that forwards each count to the app's UnReadMessageCallback.
 */
package com.welvaren.third.aihelp;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class AIHelpEntry extends SdkEntry {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance to another thread.
	 */
	private static volatile AIHelpEntry instance;
	/**
	 * Stays null until initAIHelpByLanguage loads the helper class, and every reflective call
	 * below invokes static methods on it.
	 */
	Class<?> sdkClass;

	/**
	 * Does not check sdkClass itself; its callers in showAIHelpCustomer do. Any reflection failure
	 * is logged and swallowed.
	 */
	private void showConversationRobot(String customField) {
		try {
			Method method = sdkClass.getMethod("showConversationRobot", new Class[] { String.class });
			method.invoke(null, customField);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	public static AIHelpEntry getInstance() {
		if(instance == null) {
			synchronized(AIHelpEntry.class) {
				if(instance == null)
					instance = new AIHelpEntry();
			}
		}
		return instance;
	}

	public boolean hasAdLibs() {
		return false;
	}

	/**
	 * Only probes whether the SDK class can be loaded, and any loading exception is read as "not
	 * present".
	 */
	public boolean hasCustomerServiceLibs() {
		try {
			Class.forName("net.aihelp.init.AIHelpSupport");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean hasEventLibs() {
		return false;
	}

	public boolean hasLoginLibs() {
		return false;
	}

	public boolean hasPurchaseLibs() {
		return false;
	}

	public boolean hasPushLibs() {
		return false;
	}

	public boolean hasSocialLibs() {
		return false;
	}

	public void init(Context context) {
		if(this.sdkInfo == null)
			Ut.logCommonE("AIHelpEntry", "请检查第三方SDK清单是否有加入AIHelp SDK");
	}

	/**
	 * Must run before the show, update and callback methods, because it is the only place that
	 * sets sdkClass; if loading or init fails, sdkClass may stay null and those methods then do
	 * nothing.
	 */
	public void initAIHelpByLanguage(Context context, String language) {
		if(hasCustomerServiceLibs) {
			try {
				sdkClass = Class.forName("com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK");
				Method method = sdkClass.getDeclaredMethod("init", new Class[]{Context.class, String.class});
				method.invoke(null, context, language);
			} catch (Exception e) {
				Ut.logCommonException(e);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
	}

	public void release() {
	}

	/**
	 * Relies on sdkClass having been set; while it is null, the exception is caught and only its
	 * stack trace is printed.
	 */
	public void setUnReadMessageCountCallback(UnReadMessageCallback callback) {
		try {
			Class swCallbackClass = Class.forName("com.lanvelor.fnsdk.tool.aihelp.IUnReadMessageCountCallback");
			Method method = sdkClass.getMethod("setUnReadMessageCountCallback", new Class[]{swCallbackClass});
			// The SDK's callback interface is only known at runtime, so it is bridged through a dynamic proxy
			method.invoke(null, Proxy.newProxyInstance(swCallbackClass.getClassLoader(), new Class[] {swCallbackClass}, new UnReadMessageHandler(callback)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAIHelpCustomer(String userIdType, String userId, String customField) {
		if (hasCustomerServiceLibs && sdkClass != null) {
			// Codes "1" and any unknown value open the robot-only conversation, "2" opens robot
			// plus human, and "3" opens the human conversation with userId. A null userIdType
			// would throw from the switch itself.
			switch (userIdType) {
				case "1": {
					showConversationRobot(customField);
					break;
				}
				case "2": {
					try {
						Method method = sdkClass.getMethod("showConversationRobotAndHuman", new Class[]{String.class});
						method.invoke(null, customField);
					} catch (Exception e) {
						Ut.logCommonException(e);
					}
					break;
				}
				case "3": {
					try {
						Method method = sdkClass.getMethod("showConversationHuman", new Class[]{String.class, String.class});
						method.invoke(null, userId, customField);
					} catch (Exception e) {
						Ut.logCommonException(e);
					}
					break;
				}
				default: {
					showConversationRobot(customField);
					break;
				}
			}
		}
	}

	public void updateAIHelpSDKInfo(String openid, String nickname, String vipLevel, String zoneId, String role, JSONObject jsonObject) {
		if (hasCustomerServiceLibs && sdkClass != null) {
			try {
				Method method = sdkClass.getMethod("updateUserInfo", new Class[]{String.class, String.class, String.class, String.class, String.class, JSONObject.class});
				method.invoke(null, openid, nickname, vipLevel, zoneId, role, jsonObject);
			} catch (Exception e) {
				Ut.logCommonException(e);
			}
		}
	}

	public void updateAiHelpLanguage(String language) {
		if (hasCustomerServiceLibs && sdkClass != null) {
			try {
				Method method = sdkClass.getMethod("updateAiHelpLanguage", new Class[]{String.class});
				method.invoke(null, language);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class UnReadMessageHandler implements InvocationHandler{
		UnReadMessageCallback callback;
		public UnReadMessageHandler(UnReadMessageCallback callback) {
			this.callback = callback;
		}

		/**
		 * Answers every proxied method with null and acts only on onMessageCount, passing its
		 * first argument on as the count.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String methodName = method.getName();
			if("onMessageCount".equals(methodName)) {
				try {
					// Unboxes the SDK's boxed integer; a missing or non-integer argument throws
					// and is silently ignored.
					int count = (int) args[0];
					if(callback != null)
						callback.onUnReadMessageCount(count);
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	public interface UnReadMessageCallback {
		void onUnReadMessageCount(int count);
	}
}
