package com.welvaren.plugin.assistant.sdk.assistant.bean;

/**
 * What the share dialog shares; needsToken appends the session params to the link.
 */
public class ShareData {
	public String link;
	public String title;
	public String description;
	public String thumbUrl;
	public boolean needsToken;
	public boolean officialUrl;
}
