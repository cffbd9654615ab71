package com.welvaren.plugin.assistant.sdk.assistant.bean;

/**
 * Forum entry: the web page url, or the game-centre app's ids.
 */
public class ForumData {
	public String url;
	public String clientId;
	public String forumsId;
	public String uid;
	public String accessToken;
}
