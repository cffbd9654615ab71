/*
 * Caches the display size, density and application context when init runs. It then converts dp to
 * pixels and decodes drawables from the fnweb/ assets folder, and both helpers read that cached
 * state.
 */
package com.lanvelor.common.fromfn.web.base.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.io.InputStream;

/**
 * Screen size, dp conversion and the dialogs' drawables, read by name from assets/fnweb/.
 */
public class Config {
	private static final String DRAWABLE_DIR = "fnweb/";

	public static int screenWidth;
	public static int screenHeight;
	private static float density = 1f;
	private static Context appContext;

	public static void init(Context context) {
		// The application context is kept so the static field does not hold on to an activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	public static int dpiToPx(float dp) {
		// Rounds to nearest for positive values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px,
		// and before init density stays 1.
		return (int) (dp * density + 0.5f);
	}

	/** Null when the asset is missing or init has not run. */
	public static Drawable getDrawable(String name) {
		if (appContext == null) {
			return null;
		}
		try {
			InputStream in = appContext.getAssets().open(DRAWABLE_DIR + name);
			try {
				return new BitmapDrawable(appContext.getResources(), in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.e("drawable not found: " + name);
			return null;
		}
	}
}
