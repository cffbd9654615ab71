package com.welvaren.plugin.assistant.sdk.assistant.model;

/**
 * One menu entry of the plugin data: action name (SHOW_NOTICE, SHOW_WEB, ...), page type
 * (3001, 3002, 2009, ...), title and icon of its button, and the action's data bean.
 */
public class ActionItem {
	public String action;
	public int type;
	public String title;
	public String icon;
	public Object data;
}
