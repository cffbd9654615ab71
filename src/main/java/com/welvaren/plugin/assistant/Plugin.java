/*
 * Singleton entry point the host uses to set up, show, drive and tear down the assistant; most
 * calls forward to AssistantManager after a timing mark or log line. init stores the host context
 * in static fields that onResume, selectLanguage and getShowContext later use. Messages travel as
 * an Object[] holding a routing Bundle and extra data: notifyChanged publishes them through an
 * Observable, and onNotifyChanged routes incoming ones by action. show gates display on role level
 * and required activities, and selectLanguage reloads everything through show.
 */
package com.welvaren.plugin.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.CommandHandler;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantSession;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.log.ErrorLog;
import com.welvaren.plugin.assistant.sdk.log.SdkTimer;
import com.welvaren.utils.Ut;

import java.util.Observable;

/**
 * @brief 负责小助手的通用接口，如初始化、显示、生命周期等。
 *        
 *
 */
public class Plugin 
{
	private static final String TAG = Plugin.class.getSimpleName();

	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static Plugin instance = null;

	public static boolean USER_HIDE = false;
	public static boolean showFBLive = false;
	public static final boolean IS_DEBUG = false;
	public static final String TAG_TIME = "assislog";
	public static final String VERSION = "4.1.0.18";
	/**
	 * appContext is the application context taken in init and read by LanguageUtils.init. context
	 * is the context passed to init, used by onResume, selectLanguage and getShowContext.
	 */
	public static Context appContext = null;
	public static Context context = null;
	public static int firstShowAssitRoleLevel = 0; // 首次显示小助手时所需的角色等级

	private Observable observable = null;

	private Plugin() {
	}

	/***
	 * 获取单例
	 * @return
     */

	public static Plugin getInstance() {
		if (instance == null) {
			instance = new Plugin();
		}
		return instance;
	}
	
	/**
	 * 返回 {@link Observable} 对象，每次通知都会先标记为已改变
	 * @return
	 */
	public Observable getObservable() {
		if (observable == null) {
			observable = new Observable() {

				@Override
				public void notifyObservers(Object data) {
					// java.util.Observable notifies observers only after setChanged, so marking
					// every call here lets each notifyObservers reach them, even with identical
					// data.
					setChanged();
					super.notifyObservers(data);
				}
			};
		}
		return observable;
	}

	/**
	 * 初始化方法
	 * @param context
	 * @param config
	 *            配置参数（domainName、defaultLanguage）
	 */
	public void init(Context context, Bundle config) {
		Ut.init(context);
		Ut.logAssistantI("Assistant VERSION:"+VERSION);
		Plugin.context = context;
		// appContext must be set before LanguageUtils.init at the end of this method, which copies
		// it and reads the current language's file.
		Plugin.appContext = context.getApplicationContext();
		ContextHolder.init(context);
		// Without a config Bundle, the domain, common parameters and default language are left as
		// they were. defaultLanguage is applied only when Ut.isStringEmpty reports it as
		// non-empty.
		if (config != null) {
			String domainName = config.getString("domainName");
			SdkServerConfig.setBaseDomain(domainName);
			AssistantManager.getInstance().setCommonParams(config.getString("common"));
			String defaultLanguage = config.getString("defaultLanguage");
			if(Ut.isStringEmpty(defaultLanguage) == false) {
				LanguageManager.setDefaultLanguage(defaultLanguage);
			}
		}
		LanguageUtils.init();

	}

	/**
	 * Prepares the plugin's folders, display metrics and error log before init.
	 */
	public void initParam(Context context) {
		SdkServerConfig.initSdkPaths(context);
		SdkDisplayUtil.initDisplayMetrics(context);
		ErrorLog.initLogName(context);
	}

	/**
	 * The context given to init, on which the assistant shows.
	 */
	public Context getShowContext() {
		return context;
	}

	/**
	 * 退出接口。
	 */ 
	public void exitApp() {
		AssistantManager.getInstance().exitApp();
	}

	public void updateAssistantIcon(boolean isShowRedTip) {
		Ut.logAssistantI("更新小助手红点图标：" + isShowRedTip);
		// The red-tip flag is stored before the icon is swapped, and the same menu id gets either
		// the tipped or the plain image.
		AssistantSession.getInstance().setShowRedTip(isShowRedTip);
		if(isShowRedTip == true) {
			//显示带红点的图标
			AssistantSession.getInstance().setMenuIcon(2009, "assi_menu_ocs_tip.png");
		}else {
			//显示默认图标
			AssistantSession.getInstance().setMenuIcon(2009, "assi_menu_ocs.png");
		}
	}

	public void hide() {
		Log.i(TAG, "hide()");
		AssistantManager.getInstance().hide();
	}

	public void logout(Context context) 
	{
		Ut.logAssistantI(TAG,"logout");
		AssistantManager.getInstance().logout(context);
	}

	/**
	 * 销毁接口
	 */
	public void onDestroy() 
	{
		SdkTimer.mark(Plugin.TAG_TIME, "onDestroy");
		// Clearing USER_HIDE here means a later session starts without the user-hidden flag.
		Plugin.USER_HIDE = false;
		AssistantManager.getInstance().onDestroy();
	}

	public int loadData(Context context) {
		return AssistantManager.getInstance().loadData(context);
	}

	public Object invokePlugin(Context context, String action, Object args) {
		SdkTimer.mark(Plugin.TAG_TIME, "invokePlugin, " + action);
		com.welvaren.plugin.assistant.sdk.log.Logger.info(TAG, "action = " + action + ", params = " + args);
		// The action string and arguments pass through unchanged, and the dispatcher's return
		// value is handed back to the host.
		return CommandHandler.dispatch(context, action, args);
	}

	/**
	 * 重启游戏时的响应方法
	 */
	public void onRestart() {
		SdkTimer.mark(Plugin.TAG_TIME, "onRestart");
		Ut.logAssistantI(TAG, "onRestart");

		Log.i("assistant", "onRestart");
		AssistantManager.getInstance().onRestart();
	}

	/**
	 * 启动时的响应方法
	 */
	public void onStart() {
		SdkTimer.mark(Plugin.TAG_TIME, "onStart");
		com.welvaren.plugin.assistant.sdk.log.Logger.info(" onStart:" + Thread.currentThread().getName());
		AssistantManager.getInstance().onStart();
	}

	/**
	 * 暂停游戏的响应方法
	 */
	public void onPause()
	{	
		SdkTimer.mark(Plugin.TAG_TIME, "onPause");
		Ut.logAssistantI(TAG, "onPause");
		Log.i("assistant", "onPause");
		AssistantManager.getInstance().onPause();
	}

	/**
	 * 恢复游戏的响应方法
	 */
	public void onResume() {
		SdkTimer.mark(Plugin.TAG_TIME, "onResume");
		com.welvaren.plugin.assistant.sdk.log.Logger.info("onResume："+Thread.currentThread().getName()+","+Thread.currentThread().getId());
		// The manager's resume work runs on the UI thread of the context stored by init. If that
		// context is not an Activity, runOnUiThread only logs an error and the resume is not
		// forwarded.
		this.runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				com.welvaren.plugin.assistant.sdk.log.Logger.info("onResume切换到Android主线程："+Thread.currentThread().getName()+","+Thread.currentThread().getId());
				AssistantManager.getInstance().onResume();
			}
		});
	}

	/**
	 * 停止时的响应方法
	 */
	public void onStop() {
		SdkTimer.mark(Plugin.TAG_TIME, "onStop");
		Log.i("assistant", "onStop");
		Ut.logAssistantI(TAG, "onStop");
	}

	public void setServerId(String serverId)
	{
	}

	public void notifyChanged(String to, String action, Object extData) {
		// The sender is always "assistant"; receivers decode the Object[] pair that buildMessage
		// produces.
		Object data = buildMessage("assistant", to, action, extData);
		com.welvaren.plugin.assistant.sdk.log.Logger.debug(TAG, "send notify, " + action);
		getObservable().notifyObservers(data);
	}

	private Object buildMessage(String from, String to, String action, Object extData) {
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		bundle.putString("to", to);
		bundle.putString("action", action);
		// Index 0 holds the from/to/action Bundle and index 1 the caller's extra data, which is
		// the layout onNotifyChanged unpacks.
		Object data = new Object[] {bundle, extData};
		return data;
	}

	public void onNotifyChanged(Object data) {
		// data must be an Object[] with a Bundle first, and for the actions that read it, a Bundle
		// second; otherwise the casts throw.
		Object[] dataArray = (Object[])data;
		Bundle bundle = (Bundle) dataArray[0];
		String to = bundle.getString("to");
		com.welvaren.plugin.assistant.sdk.log.Logger.debug(TAG, "on notify");
		// Only messages addressed to "assistant" or "all", in any letter case, are handled; all
		// others are ignored.
		if("assistant".equalsIgnoreCase(to) || "all".equalsIgnoreCase(to)) {
			String action = bundle.getString("action");
			com.welvaren.plugin.assistant.sdk.log.Logger.debug(TAG, action + "");
			// bindUserSuccess copies "access_token" and "expires_in" from the extra Bundle onto
			// the manager's current user.
			if("bindUserSuccess".equalsIgnoreCase(action)) {
				Bundle extData = (Bundle) dataArray[1];
				AssistantManager.getInstance().getUser().accessToken = extData.getString("access_token");
				AssistantManager.getInstance().getUser().expiresIn = extData.getString("expires_in");

			} else if("responseUser".equalsIgnoreCase(action)) {
				Bundle extData = (Bundle) dataArray[1];
				AssistantManager.getInstance().onResponseUser(extData);
			} else if("responseAppInfo".equalsIgnoreCase(action)) {
				Bundle extData = (Bundle) dataArray[1];
				AssistantManager.getInstance().onResponseAppInfo(extData);
			} else if("test".equalsIgnoreCase(action)) {

			} else if("rollBack".equalsIgnoreCase(action) ) {
				// 小语助手中，回滚使得文字切割原样
				LanguageUtils.restoreTranslations();
			}else if("updateAssistantIcon".equalsIgnoreCase(action)) {
				Bundle extData = (Bundle) dataArray[1];
				// getBoolean returns false when the key is absent, so a missing flag shows the
				// plain icon.
				boolean isShowRedTip = extData.getBoolean("isShowRedTip");
				this.getInstance().updateAssistantIcon(isShowRedTip);
			}
		}
	}

	/**
	 * 执行一个Runnable到主线程（更新UI）
	 * @param content
	 * @param runnable
	 */
	public void runOnUiThread(Context content, Runnable runnable) {
		// The instanceof test is also false for null, so with any non-Activity context the
		// runnable is dropped after logging.
		if(content != null && content instanceof Activity) {
			((Activity)content).runOnUiThread(runnable);
		} else {
			com.welvaren.plugin.assistant.sdk.log.Logger.error("传入的content为空，或者不是Activity Context");
		}
	}

	/**
	 * 小语助手 选择语言
	 * @param languageCode
	 * @return 切换结果
	 */
	public boolean selectLanguage(String languageCode) {
		boolean switchResult = LanguageUtils.switchLanguage(languageCode);
		// Only a successful switch clears cached data and images and then shows again with the
		// stored role level; on failure, nothing else is touched.
		if(switchResult) {
			//清除数据
			AssistantManager.getInstance().clearData();
			//清除图片缓存
			DrawableLoader.clearCache();
			//重新加载数据
			show(context, firstShowAssitRoleLevel);
		}
		return switchResult;
	}

	public void openDevLog(boolean isOn) {
	}

	public void show(Context context, int level) {
		// The level is stored before the null check, so even a rejected call changes the level
		// that selectLanguage will reuse.
		firstShowAssitRoleLevel = level;
		// 小助手打开时对context的处理
		if (context == null) {
			android.util.Log.e(TAG, "### Error! show(context) 的 context = null !!");
			return;
		}
		// The minimum level comes from the com.welvaren.level meta-data with "level_" removed; for
		// example, "level_30" gives 30. Missing meta-data or a failed lookup leaves it at "0".
		String maxlevel = "0";
		String metaLevel = "0";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			metaLevel = appInfo.metaData.getString("com.welvaren.level");
			if(metaLevel != null) {
				maxlevel = metaLevel.replace("level_", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			maxlevel = metaLevel;
		}
		// 角色等级小于配置等级时不显示小助手
		if (level < Integer.parseInt(maxlevel) ) {
			com.welvaren.plugin.assistant.sdk.log.Logger.info("角色等级为:" + level + ",小于配置的" + maxlevel + "不显示小助手");
			AssistantManager.getInstance().hide();
			return;
		}

		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			Log.i("app version", versionName);
			// Showing requires an Activity context. A missing WXEntryActivity only logs a warning,
			// while a missing SdkActivity shows a toast and stops here.
			if(!(context instanceof Activity)) {
				android.util.Log.e(TAG, "### Error! show(context) 的 context 必须传  xxAcivity.this");
				return;
			} else {
				String wxEntryActivityName = context.getPackageName() + ".wxapi.WXEntryActivity";
				String msg = "Example小助手提示：未定义 "+wxEntryActivityName+"，将无法进行微信分享！";
				if(!Ut.hasActivity(context, context.getPackageName(), wxEntryActivityName))
				{
					msg += "\n请检查"+wxEntryActivityName+".java 是否存在，且"
							+ " AndroidManifest.xml是否有此Activity的声明";
					msg += "\n";
					msg += "当前包名："+context.getPackageName();
					Log.i(TAG, msg);
					SdkTimer.mark(Plugin.TAG_TIME, "no "+wxEntryActivityName);
				}
				if(!Ut.hasActivity(context, context.getPackageName(), "com.welvaren.sdk.SdkActivity"))
				{
					String tips = "Example小助手初始化失败！";
					tips += "\nAndroidManifest.xml里未定义 "+"com.welvaren.sdk.SdkActivity";
					tips += "\n";
					Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
					Log.i(TAG, tips);
					SdkTimer.mark(Plugin.TAG_TIME, "no "+"com.welvaren.sdk.SdkActivity");
					return;
				}
			}
			// When a session is already showing, this call only logs and leaves it as it is.
			if(!AssistantSession.getInstance().isShowing()) {
				AssistantManager.getInstance().show(context);
			} else {
				com.welvaren.plugin.assistant.sdk.log.Logger.info("asistant is showing");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
