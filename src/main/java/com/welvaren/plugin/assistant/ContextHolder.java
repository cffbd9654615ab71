package com.welvaren.plugin.assistant;

import android.content.Context;

/**
 * The application context of the plugin, kept from Plugin.init.
 */
public class ContextHolder {
	private static Context context = null;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context get() {
		return context;
	}
}
