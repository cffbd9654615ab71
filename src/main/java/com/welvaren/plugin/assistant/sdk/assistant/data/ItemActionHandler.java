package com.welvaren.plugin.assistant.sdk.assistant.data;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.log.EventLogger;

/**
 * Records a click on a menu item in the event log.
 */
public class ItemActionHandler {
	public static void record(ActionItem item) {
		EventLogger.logEvent(Plugin.appContext, "assi_menu", item.action, String.valueOf(item.type));
	}
}
