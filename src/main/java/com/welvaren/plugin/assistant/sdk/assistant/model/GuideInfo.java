package com.welvaren.plugin.assistant.sdk.assistant.model;

import java.util.ArrayList;

/**
 * The plugin data: the menu actions, the hide guide and the birthday flag (1 = birthday).
 */
public class GuideInfo {
	public ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
	public GuideItem guide;
	public int birthdayFlag;
}
