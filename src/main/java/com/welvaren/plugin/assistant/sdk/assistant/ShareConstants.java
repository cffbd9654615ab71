package com.welvaren.plugin.assistant.sdk.assistant;

/**
 * Sizes in dp of the dialogs' close buttons and the share icons' scale.
 */
public class ShareConstants {
	public static final float closeWidth = 36;
	public static final float closeHeight = 36;
	public static final float buttonWidth = 30;
	public static final float buttonHeight = 30;
	public static final float ICON_SCALE = 48;
}
