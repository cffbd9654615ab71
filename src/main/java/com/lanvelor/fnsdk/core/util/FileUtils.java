package com.lanvelor.fnsdk.core.util;

import java.io.File;

public class FileUtils {
	/** Makes the folders above the given file path. */
	public static boolean makeDirs(String filePath) {
		File parent = new File(filePath).getParentFile();
		return parent != null && (parent.isDirectory() || parent.mkdirs());
	}
}
