/*
 * Streams the file through an MD5 digest in 8 KB chunks and renders the 16-byte result as 32
 * lower-case hex characters, returning an empty string if the file cannot be opened or read.
 */
package com.welvaren.plugin.assistant.sdk.log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtils {
	/**
	 * Lower-case hex md5 of the file's bytes, or "" when it cannot be read.
	 */
	public static String fileMd5(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at end of file, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					digest.update(buf, 0, n);
				}
			} finally {
				// Closing in finally releases the file even when a read throws.
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking gives each byte a value from 0 to 255, so %02x prints exactly two
				// digits, e.g. -100 becomes 9c.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
