package com.welvaren.plugin.assistant.sdk.share;

/**
 * What the Facebook share posts; "{}" in the description stands for the invite code.
 */
public class AssisFBShareDoc {
	public String name;
	public static String description;
	public static String inviteCode = "";
	public String picture;
	public String link;

	public String getDescription() {
		return description == null ? "" : description;
	}

	public static String getInviteCode() {
		return inviteCode;
	}
}
