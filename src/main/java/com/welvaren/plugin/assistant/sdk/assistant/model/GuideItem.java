package com.welvaren.plugin.assistant.sdk.assistant.model;

/**
 * Hide guide: type 2 shows the flip animation, any other type the hide confirmation.
 */
public class GuideItem {
	public int type;
}
