package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads the assistant's images by file name: first from filesDir/assistant/ (where the plugin's
 * resource package unpacks them), then from the asset assistant/NAME. Images are drawn for xhdpi
 * unless a density is given. load keeps the drawables in a cache that clearCache empties.
 */
public class DrawableLoader {
	private static final HashMap<String, Drawable.ConstantState> cache = new HashMap<String, Drawable.ConstantState>();

	public static Drawable load(String name) {
		Drawable.ConstantState state = cache.get(name);
		if (state == null) {
			Drawable d = loadDrawable(name);
			if (d == null) {
				return null;
			}
			state = d.getConstantState();
			cache.put(name, state);
		}
		return state.newDrawable();
	}

	public static Drawable loadDrawable(String name) {
		return loadDrawable(name, SdkDisplayUtil.xhdpiValue);
	}

	public static Drawable loadDrawable(String name, int dpi) {
		Bitmap bitmap = decode(name);
		if (bitmap == null) {
			return null;
		}
		bitmap.setDensity(dpi);
		BitmapDrawable d = new BitmapDrawable(Plugin.appContext.getResources(), bitmap);
		d.setTargetDensity(Plugin.appContext.getResources().getDisplayMetrics());
		return d;
	}

	/**
	 * A dialog icon: the image scaled to 32 dp high.
	 */
	public static Drawable loadIcon(String name) {
		Drawable d = loadDrawable(name);
		if (d != null) {
			int h = SdkDisplayUtil.dpToPx(32);
			int w = d.getIntrinsicHeight() > 0 ? h * d.getIntrinsicWidth() / d.getIntrinsicHeight() : h;
			d.setBounds(0, 0, w, h);
		}
		return d;
	}

	public static void clearCache() {
		cache.clear();
	}

	private static Bitmap decode(String name) {
		if (Plugin.appContext == null || name == null) {
			return null;
		}
		File file = new File(Plugin.appContext.getFilesDir(), "assistant/" + name);
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		try {
			InputStream in = Plugin.appContext.getAssets().open("assistant/" + name);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		}
	}
}
