package com.welvaren.plugin.assistant.sdk.assistant.model;

/**
 * Customer-service chat settings: the texts shown in the chat, the reply timeout, the chat
 * server's host and port, and the image upload endpoint with its key.
 */
public class OcsInfo {
	public String promptText;
	public String welcomeText;
	public String offlineText;
	public int replyTimeoutSeconds;
	public String host;
	public int port;
	public String uploadUrl;
	public String uploadKey;
}
