/*
 * Opens another app's forum detail screen for the forum that an ActionItem carries, in response to
 * a click. ForumClickListener chooses the path. With AssistantManager disabled, it rewrites the
 * item's action and passes the click to WebCtrl.NoticeClickListener. With no logged-in user, it
 * asks the plugin to show a bind prompt. Otherwise it calls openForum, which fires an implicit
 * intent.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ForumData;

import java.util.List;

public class ForumLauncher {
	private static final String TAG = ForumLauncher.class.getSimpleName();
	
	private static void openForum(Context context, ForumData forumData) {
		final Intent intent = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");

		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		// An empty list means no installed activity handles this action, so nothing is started and
		// startActivity never throws ActivityNotFoundException.
		if (list.size() != 0) {
			intent.putExtra("client_id", forumData.clientId);
			if (!"".equals(forumData.forumsId) && forumData.forumsId != null) {
				// A non-numeric forumsId makes parseInt throw NumberFormatException, which onClick
				// catches and prints.
				intent.putExtra("forums_id", Integer.parseInt(forumData.forumsId));
			}
			intent.putExtra("uid", forumData.uid);
			intent.putExtra("access_token", forumData.accessToken);
			
			context.startActivity(intent);
		}
	}
	
	protected static class ForumClickListener implements View.OnClickListener {
		Context context;
		ActionItem item;
		ForumData forumData;
		
		ForumClickListener(Context context, ActionItem item) {
			this.context = context;
			this.item = item;
			// The cast assumes item.data holds ForumData; any other type throws ClassCastException
			// when the listener is built.
			this.forumData = (ForumData) item.data;
		}
		
		@Override
		public void onClick(View v) {
			if (!AssistantManager.enabled) {
				item.action = "SHOW_SOCIETY";
				(new WebCtrl.NoticeClickListener(context, item)).onClick(v);
			} else if (!AssistantManager.getInstance().getUser().isLoggedIn()) {
				Plugin.getInstance().notifyChanged("base", "showBindTemp", null);
			} else {
				try {
					openForum(context, forumData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
}
