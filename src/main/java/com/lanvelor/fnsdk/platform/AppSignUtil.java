package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AppSignUtil {
	/**
	 * The digests (type MD5, SHA1 or SHA256) of the package's signing certificates, as upper-case
	 * hex pairs joined by ':'. Empty when the package or digest can't be read.
	 */
	public static List<String> getSingInfo(Context context, String packageName, String type) {
		List<String> result = new ArrayList<String>();
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			MessageDigest md = MessageDigest.getInstance(type.startsWith("SHA") ? type.replace("SHA", "SHA-") : type);
			for (Signature signature : signatures) {
				StringBuilder sb = new StringBuilder();
				for (byte b : md.digest(signature.toByteArray())) {
					if (sb.length() > 0) sb.append(':');
					sb.append(String.format("%02X", b));
				}
				result.add(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
