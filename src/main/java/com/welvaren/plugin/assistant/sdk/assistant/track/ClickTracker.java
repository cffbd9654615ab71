package com.welvaren.plugin.assistant.sdk.assistant.track;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.log.SdkTimer;

/**
 * Marks a click in the web dialogs in the assistant's timing log.
 */
public class ClickTracker {
	public static void track() {
		SdkTimer.mark(Plugin.TAG_TIME, "click");
	}
}
