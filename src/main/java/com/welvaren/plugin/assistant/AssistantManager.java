package com.welvaren.plugin.assistant;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ForumData;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ShareData;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.CommandHandler;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.OverturnDetector;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeData;
import com.welvaren.plugin.assistant.sdk.assistant.data.WebPageData;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantSession;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.ImageItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.OcsInfo;
import com.welvaren.plugin.assistant.sdk.assistant.model.PayInfo;
import com.welvaren.plugin.assistant.sdk.log.ErrorLog;
import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;
import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the plugin data (the menu) for the user, shows the assistant with it, and holds the user
 * and app info that the SDK hands over. The data's "items" are menu entries
 * {action, type, title, icon, data}; data is filled into the bean of the action.
 */
public class AssistantManager {
	/** The forum opens in the game-centre app instead of as a web page. */
	public static boolean enabled = false;

	public static class User {
		public String suid = "";
		public String username = "";
		public String accessToken = "";
		public String expiresIn = "";

		public boolean isLoggedIn() {
			return accessToken != null && accessToken.length() > 0;
		}
	}

	private static final HashMap<String, Class<?>> DATA_TYPES = new HashMap<String, Class<?>>();
	static {
		DATA_TYPES.put("SHOW_NOTICE", NoticeData.class);
		DATA_TYPES.put("SHOW_WEB", WebPageData.class);
		DATA_TYPES.put("SHOW_USER", WebPageData.class);
		DATA_TYPES.put("SHOW_SOCIETY", ForumData.class);
		DATA_TYPES.put("SHARE_LINK", ShareData.class);
		DATA_TYPES.put("SHOW_GUIDE", GuideItem.class);
		DATA_TYPES.put("SHOW_OCS", OcsInfo.class);
		DATA_TYPES.put("SHOW_PAY", PayInfo.class);
	}

	private static AssistantManager instance = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private User user = new User();
	private Bundle common = new Bundle();
	private Bundle appInfo = new Bundle();
	private GuideInfo guideInfo = null;
	private Context context = null;
	private boolean showDirect = false;
	private volatile boolean loading = false;

	public static AssistantManager getInstance() {
		if (instance == null) {
			instance = new AssistantManager();
		}
		return instance;
	}

	public User getUser() {
		return user;
	}

	public GuideInfo getGuideInfo() {
		return guideInfo;
	}

	/**
	 * The SDK's query string for the assistant (oauth_token, suid, game_id, server_id, ...).
	 */
	public void setCommonParams(String query) {
		common = HttpHelper2.parseQuery(query);
		user.suid = common.getString("suid", user.suid);
		user.accessToken = common.getString("oauth_token", user.accessToken);
	}

	public void onResponseUser(Bundle data) {
		user.suid = data.getString("suid", user.suid);
		user.username = data.getString("username", user.username);
		user.accessToken = data.getString("access_token", user.accessToken);
		user.expiresIn = data.getString("expires_in", user.expiresIn);
	}

	public void onResponseAppInfo(Bundle data) {
		appInfo = data;
	}

	/**
	 * The params of the assistant's pages and data: the SDK's with the current token and
	 * language.
	 */
	public String getUserParams() {
		Bundle p = new Bundle(common);
		p.putString("oauth_token", user.accessToken);
		p.putString("suid", user.suid);
		p.putString("lang", LanguageManager.getLanguageCode());
		return HttpHelper2.buildQuery(p);
	}

	/**
	 * The params a shared link carries: the same, without the token.
	 */
	public String getSessionParams() {
		Bundle p = new Bundle(common);
		p.remove("oauth_token");
		return HttpHelper2.buildQuery(p);
	}

	public BaseBundle getShareData(int category, int channel, int stage, int status) {
		try {
			JSONObject data = new JSONObject();
			data.put("category", category);
			data.put("channel", channel);
			data.put("stage", stage);
			data.put("status", status);
			data.put("suid", user.suid);
			data.put("server_id", appInfo.getString("serverId", common.getString("server_id", "")));
			return buildParams(data.toString());
		} catch (Exception e) {
			return buildParams("{}");
		}
	}

	/**
	 * A post's fields: time (s), data, and flag = md5(time + data).
	 */
	public BaseBundle buildParams(String data) {
		Bundle b = new Bundle();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		b.putString("time", time);
		b.putString("data", data);
		b.putString("flag", Ut.md5(time + data));
		return b;
	}

	/**
	 * Fetches the plugin data; 1 when loaded, 0 otherwise. Runs the request on the calling thread.
	 */
	public int loadData(Context context) {
		try {
			JSONObject ret = new JSONObject(SdkServerConfig.getData2(getUserParams()));
			if (ret.optInt("code") != 1) {
				return 0;
			}
			guideInfo = parseGuideInfo(ret.getJSONObject("data"));
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLog.logException(e);
			return 0;
		}
	}

	/**
	 * Shows the sprite once the data is loaded (in the background), pops the notice when its rule
	 * allows, and listens for shake and flip.
	 */
	public void show(final Context context) {
		this.context = context;
		if (guideInfo != null) {
			showLoaded(context);
			return;
		}
		if (loading) {
			return;
		}
		loading = true;
		new Thread() {
			@Override
			public void run() {
				int loaded = loadData(context);
				loading = false;
				if (loaded == 1) {
					mainHandler.post(new Runnable() {
						public void run() {
							showLoaded(context);
						}
					});
				}
			}
		}.start();
	}

	private void showLoaded(Context context) {
		if (Plugin.USER_HIDE || guideInfo == null) {
			return;
		}
		AssistantSession.getInstance().show(context, guideInfo, !showDirect);
		WebCtrl.showNoticeFromData(context, guideInfo);
		OverturnDetector.getInstance().init(context);
		OverturnDetector.getInstance().start(overturnListener);
	}

	private final OverturnDetector.OverturnListener overturnListener = new OverturnDetector.OverturnListener() {
		public void onShake() {
			if (!AssistantSession.getInstance().isShowing() && context != null) {
				Plugin.USER_HIDE = false;
				showLoaded(context);
			}
		}

		public void onOverturnBack() {
			if (AssistantSession.getInstance().isShowing()) {
				Plugin.USER_HIDE = true;
				hide();
			} else {
				onShake();
			}
		}
	};

	public void hide() {
		AssistantSession.getInstance().hide();
	}

	public void exitApp() {
		onDestroy();
	}

	public void onDestroy() {
		hide();
		OverturnDetector.getInstance().stop();
		WebCtrl.release();
		context = null;
	}

	public void logout(Context context) {
		user = new User();
		common.remove("oauth_token");
		clearData();
	}

	public void clearData() {
		hide();
		guideInfo = null;
	}

	public void onPause() {
		OverturnDetector.getInstance().stop();
	}

	public void onResume() {
		if (guideInfo != null && context != null) {
			OverturnDetector.getInstance().start(overturnListener);
		}
	}

	public void onStart() {
		// the sprite's windows live with the activity: nothing to restore
	}

	public void onRestart() {
		// as onStart
	}

	public void setShowDirect(boolean showDirect) {
		this.showDirect = showDirect;
	}

	/**
	 * State 0: the assistant is covered by its own page, so the menu closes.
	 */
	public void setState(int state) {
		if (state == 0) {
			AssistantSession.getInstance().closeMenu();
		}
	}

	/**
	 * Page 1 is the customer-service chat.
	 */
	public void openPage(int page) {
		if (page != 1 || guideInfo == null || context == null) {
			return;
		}
		for (ActionItem item : guideInfo.actions) {
			if (item.data instanceof OcsInfo) {
				CommandHandler.createListener(context, item).onClick(null);
				return;
			}
		}
	}

	static GuideInfo parseGuideInfo(JSONObject data) throws Exception {
		GuideInfo info = new GuideInfo();
		info.birthdayFlag = data.optInt("birthdayFlag");
		JSONArray items = data.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			ActionItem item = (ActionItem) fill(new ActionItem(), o);
			Object raw = o.opt("data");
			Class<?> type = DATA_TYPES.get(item.action);
			if (raw instanceof JSONArray) {
				ArrayList<ImageItem> images = new ArrayList<ImageItem>();
				for (int k = 0; k < ((JSONArray) raw).length(); k++) {
					images.add((ImageItem) fill(new ImageItem(), ((JSONArray) raw).getJSONObject(k)));
				}
				item.data = images;
			} else if (raw instanceof JSONObject && type != null) {
				item.data = fill(type.newInstance(), (JSONObject) raw);
			}
			if (item.data instanceof GuideItem) {
				info.guide = (GuideItem) item.data;
			}
			info.actions.add(item);
		}
		return info;
	}

	/**
	 * Copies the JSON values into the bean's public String, int, long and boolean fields of the
	 * same name.
	 */
	private static Object fill(Object bean, JSONObject o) throws IllegalAccessException {
		for (Field f : bean.getClass().getFields()) {
			String name = f.getName();
			if (Modifier.isStatic(f.getModifiers()) || !o.has(name)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == String.class) {
				f.set(bean, o.optString(name));
			} else if (t == int.class) {
				f.setInt(bean, o.optInt(name));
			} else if (t == long.class) {
				f.setLong(bean, o.optLong(name));
			} else if (t == boolean.class) {
				f.setBoolean(bean, o.optBoolean(name));
			}
		}
		return bean;
	}
}
