/*
 * Reads a whole asset file, either as raw bytes or as a UTF-8 string built from those bytes. A
 * null context, an empty name or a read failure yields null instead of an exception.
 */
package com.welvaren.net.util.asset;

import android.content.Context;

import com.welvaren.utils.common.StringUtil2;
import com.welvaren.utils.common.storage.IoUtils;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetUtils {
	
	public static byte[] readAssetBytes(Context context, String name) {
		byte[] data = null;
		if (context == null || StringUtil2.isEmpty(name)) {
			return data;
		}
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
			// The buffer is sized from available(), taken here as the asset's full length, and is
			// filled by a single read call.
			int lenght = is.available();
			data = new byte[lenght];
			is.read(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(is);
		}
		return data;
	}
	
	public static String readAssetString(Context context, String name) {
		String result = null;
		if (context == null || StringUtil2.isEmpty(name)) {
			return result;
		}
		byte[] data = readAssetBytes(context, name);
		if (data == null) {
			return result;
		}
		result = EncodingUtils.getString(data, "utf-8");
		return result; 
	}
	
}
