package com.welvaren.plugin.assistant.ocs;

import com.welvaren.plugin.assistant.ContextHolder;

import java.io.File;

/**
 * The chat's folder in the app's files: the database ocs.bin and the chat images.
 */
public class DbPathProvider {
	public static String getPath() {
		File dir = new File(ContextHolder.get().getFilesDir(), "ocs");
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getBaseDir() {
		return getPath() + "/";
	}
}
