// Stand-in for the AIHelp tool plugin: keeps the user and language it is given and the conversation last opened; nothing is unread until a reply is posted.
package com.lanvelor.fnsdk.tool.aihelp;

import android.content.Context;

import org.json.JSONObject;

public class AIHelpSDK {
	public static String language;
	public static String userId;
	/** "robot", "robot_and_human" or "human", then the custom fields the conversation was opened with. */
	public static String conversation;
	public static String customFields;
	private static int unread;
	private static IUnReadMessageCountCallback callback;

	public static void init(Context context, String lang) {
		language = lang;
	}

	public static void updateUserInfo(String openId, String nickname, String vipLevel, String zoneId, String role, JSONObject custom) {
		userId = openId;
	}

	public static void updateAiHelpLanguage(String lang) {
		language = lang;
	}

	public static void setUnReadMessageCountCallback(IUnReadMessageCountCallback cb) {
		callback = cb;
		report();
	}

	/** A reply from the service team while the player is away. */
	public static void postReply() {
		unread++;
		report();
	}

	private static void open(String type, String fields) {
		conversation = type;
		customFields = fields;
		unread = 0;
		report();
	}

	private static void report() {
		if (callback != null) callback.onMessageCount(unread);
	}

	public static void showConversationRobot(String fields) {
		open("robot", fields);
	}

	public static void showConversationRobotAndHuman(String fields) {
		open("robot_and_human", fields);
	}

	public static void showConversationHuman(String user, String fields) {
		userId = user;
		open("human", fields);
	}
}
