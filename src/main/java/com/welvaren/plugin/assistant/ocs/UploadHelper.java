package com.welvaren.plugin.assistant.ocs;

import android.content.Context;

import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.log.NetException;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads a chat image as the multipart fields "key" and "file"; the reply is
 * {"code":1,"msg":"image url"} on success.
 */
public class UploadHelper {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static String upload(String url, String file, String key) throws NetException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("file", new File(file));
		return HttpHelper2.httpPostForm(context, url, params, files);
	}
}
