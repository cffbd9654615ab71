package com.welvaren.plugin.assistant.sdk.assistant.model;

/**
 * Gallery image: a cached file is used only when its length is size and its md5 is hash.
 */
public class ImageItem {
	public String url;
	public long size;
	public String hash;
}
