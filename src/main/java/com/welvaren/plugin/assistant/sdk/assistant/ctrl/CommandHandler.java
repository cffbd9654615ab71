/*
 * Routes named commands to assistant actions and maps menu item actions to click listeners.
 * dispatch trims the name and compares it case-insensitively. Only shareGame yields a value: true
 * or false from share. A blank name yields false, and every other name, known or not, yields null.
 * share either builds share data from a Bundle argument or reuses the data of the first SHARE_LINK
 * action in the current guide info, then opens the share dialog.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ShareData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class CommandHandler {

	public static Object dispatch(Context sdk, String name, Object arg) {
		// A null, empty or all-space name returns false without running any command.
		if (name == null || name.trim().length() == 0) {
			return false;
		}

		name = name.trim();
		if (name.equalsIgnoreCase("shareGame")) {
			return share(sdk, name, arg);
		} else if (name.equalsIgnoreCase("hide")) {
			Plugin.getInstance().hide();
		} else if (name.equalsIgnoreCase("exitApp")) {
			Plugin.getInstance().exitApp();
		} else if (name.equalsIgnoreCase("setShowDirect")) {
			AssistantManager.getInstance().setShowDirect(true);
		} else if (name.equalsIgnoreCase("aihelp")) {
			AssistantManager.getInstance().openPage(1);
		}

		return null;
	}

	/**
	 * What a menu item does when tapped, by its action; notices, web pages and unknown actions
	 * open their page.
	 */
	public static View.OnClickListener createListener(final Context context, final ActionItem item) {
		// Actions are matched case-insensitively; an item whose action is null falls through to
		// the notice listener, since equalsIgnoreCase on a constant returns false for null.
		String action = item.action;
		if ("SHOW_SOCIETY".equalsIgnoreCase(action)) {
			return new ForumLauncher.ForumClickListener(context, item);
		} else if ("SHARE_LINK".equalsIgnoreCase(action)) {
			return new ShareHelper.ShareClickListener(context, item);
		} else if ("SHOW_IMAGES".equalsIgnoreCase(action)) {
			return new ImagePopups.ImageClickListener(context, item);
		} else if ("SHOW_GUIDE".equalsIgnoreCase(action)) {
			return new GuideDialogs.GuideClickListener(context, item);
		} else if ("SHOW_OCS".equalsIgnoreCase(action)) {
			return new OcsButtons.OcsClickListener(context, item);
		} else if ("SHOW_PAY".equalsIgnoreCase(action)) {
			return new PayButtons.PayClickListener(context, item);
		} else if ("SHOW_REC".equalsIgnoreCase(action)) {
			// This is the only listener here that is built without the item.
			return new RecButtons.RecClickListener(context);
		} else if ("SHOW_USER".equalsIgnoreCase(action)) {
			return new View.OnClickListener() {
				public void onClick(View v) {
					WebCtrl.showUserWeb(context, item);
				}
			};
		}
		return new WebCtrl.NoticeClickListener(context, item);
	}

	@SuppressLint("NewApi")
	private static Object share(Context sdk, String name, Object arg) {
		ShareData data = null;
		// Bundle keys that are missing fall back to the built-in title, description and link
		// defaults.
		if (arg != null && arg instanceof Bundle) {
			data = new ShareData();
			Bundle b = (Bundle) arg;
			data.title = b.getString("title", "示例手机游戏");
			data.description = b.getString("description", "享受生活，享受游戏！");
			String url = b.getString("url", "http://a.examplegames.example");
			data.link = url;
			
			// officialUrl starts false and turns true only when the link's host ends with the
			// fixed game domain; a malformed link prints its stack trace and is still shared as
			// unofficial.
			data.officialUrl = false;
			try {
				URL u = new URL("" + url);
				String host = "" + u.getHost();
				if (host.endsWith("examplegames.example")) {
					data.officialUrl = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			// Any non-Bundle argument, including null, takes this path and needs the assistant's
			// guide info to be loaded, or the share is cancelled with false.
			GuideInfo guideInfo = AssistantManager.getInstance().getGuideInfo();
			if (guideInfo == null) {
				Log.i("sdk", "小助手未打开，分享取消");
				return false;
			}
			ArrayList<ActionItem> items = guideInfo.actions;
			// The first SHARE_LINK action wins; if none exists, data stays null and the method
			// returns false.
			for (int i = 0; i < items.size(); i++) {
				ActionItem item = items.get(i);
				if ("SHARE_LINK".equalsIgnoreCase(item.action)) {
					data = (ShareData) item.data;
					break;
				}
			}
		}

		if (data == null) {
			return false;
		}

		ShareHelper.showShareDialog(sdk, data);

		return true;
	}
}
