package com.welvaren.plugin.assistant.sdk.assistant.data;

/**
 * Web page; windowSize 1 is full screen, needToken 0 leaves out the user params.
 */
public class WebPageData {
	public String url;
	public int windowSize;
	public int windowWidth;
	public int windowHeight;
	public int needToken = 1;
}
