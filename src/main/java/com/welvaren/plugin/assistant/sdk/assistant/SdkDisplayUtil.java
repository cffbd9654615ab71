/*
 * Keeps process-wide display metrics, captured by initDisplayMetrics, and uses them for three
 * jobs: converting dp to pixels, picking a density-suffixed image name, and sizing layout params
 * from a bitmap's aspect ratio. Drawable helpers load images through DrawableLoader and wrap them
 * in StateListDrawable or ColorStateList selectors. All preference helpers read and write one
 * private SharedPreferences file. The static metrics start with defaults (density 1.0, dpiIndex
 * 2), so methods called before initDisplayMetrics still return values, computed with those
 * defaults.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.log.BitmapLoader;
import com.welvaren.plugin.assistant.sdk.log.Logger;

public class SdkDisplayUtil {
	private static final String TAG = SdkDisplayUtil.class.getSimpleName();
	
	/**
	 * Stays 0 until initDisplayMetrics runs with a non-null context, like screenHeight.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = 160;
	public static float density = 1.0f;
	/**
	 * Index into DPI_NAMES from 0 to 4, set by the bucket ranges in initDisplayMetrics; the
	 * default 2 selects "hdpi".
	 */
	public static int dpiIndex = 2;
	
	/**
	 * Order matches the dpiIndex buckets, and appendDpiSuffix indexes this array directly, so any
	 * index outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] DPI_NAMES = {"ldpi", "mdpi", "hdpi",
		"xhdpi", "xxhdpi"};
	
	public static int ldpiValue = 120;
	public static int mdpiValue = 160;
	public static int hdpiValue = 240;
	public static int xhdpiValue = 320;
	public static int xxhdpiValue = 480;
	
	// appContext
	private static Context appContext = null;
	
	public static int lowestDpi = 60;
	
	/**
	 * 求一个浮点比例
	 * @param originWidth 原始宽
	 * @param originHeight 原始高
	 * @param scaledHeight 缩放后高度
	 * @return
	 */
	public static float scaleByInverseRatio(int originWidth, int originHeight, float scaledHeight) {
		// The cast happens before dividing, so integer division does not truncate the ratio; e.g.
		// 300, 200, 50 gives 1.5 * 50 = 75.0.
		return (float) originWidth / originHeight * scaledHeight;
	}
	
	/**
	 * 求一个浮点比例
	 * @param originWidth 原始宽
	 * @param originHeight 原始高
	 * @param scaledWidth 缩放后宽度
	 * @return
	 */
	public static float scaleByRatio(int originWidth, int originHeight, float scaledWidth) {
		// Mirror of scaleByInverseRatio with the ratio flipped; e.g. 300, 200, 90 gives 200/300 *
		// 90 = 60.0.
		return (float) originHeight / originWidth * scaledWidth;
	}
	
	/**
	 * 根据给定的密度转化为像素
	 * @param dp
	 * @return
	 */
	public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest instead of truncating; with density
        // 1.5, 3dp gives 4.5 + 0.5 = 5 and 1dp gives 1.5 + 0.5 = 2.
        return (int) (density * dp + 0.5f);
    }

	/**
	 * 创建一个状态选择器
	 * @param trueColor
	 * @param falseColor
	 * @return
	 */
	public static ColorStateList createColorStateList(int trueColor, int falseColor){
		// 新建一个可以添加状态的ColorStateList
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_enabled }, new int[] { -1 }};
		
		// 按照上面状态定义的顺序，设定各个状态下，文字的颜色
		int[] colors = new int[] {
				trueColor, falseColor};
		// ColorStateList takes the first state set that matches, so an enabled view gets trueColor
		// and the second entry is only reached when the first does not match.
		return new ColorStateList(states, colors);
	}
	
	/**
	 * 缩放一个图片
	 * @param originDrawable 原始图片
	 * @return 缩放后图片
	 */
	public static Drawable scaleDrawable(Drawable originDrawable) {
		// Null and any non-bitmap drawable both fall through to return null, so callers must
		// handle a null result.
		if (null != originDrawable && originDrawable instanceof BitmapDrawable) {
			Bitmap originBitmap = ((BitmapDrawable) originDrawable).getBitmap();
			// The result is always 180x180 pixels, whatever the source size; the last argument is
			// passed straight through to BitmapLoader.scale.
			Bitmap scaledBitmap = BitmapLoader.scale(originBitmap, 180, 180, true);
			return new BitmapDrawable(scaledBitmap);
		}
		return null;
	}
	
	/**
	 * 创建一个可选择图片
	 * @param normalDrawable
	 * @param pressedDrawable
	 * @return
	 */
	public static Drawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
		// StateListDrawable uses the first entry that matches, and the empty state set matches
		// every state, so the pressed entry must be added before it or it would never show.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] { android.R.attr.state_pressed }, pressedDrawable);
		drawable.addState(
				new int[] {}, normalDrawable);
		return drawable;
	}
	
	/**
	 * 创建一个可选的图片
	 * @param normalDrawable
	 * @param stateDrawable
	 * @param state
	 * @return
	 */
	public static Drawable createStateDrawableWithState(
			Drawable normalDrawable, Drawable stateDrawable, int state) {
		StateListDrawable drawable = new StateListDrawable();
		// Same ordering rule as createStateDrawable: the specific state goes first and the
		// catch-all empty set goes last.
		drawable.addState(new int[] { state }, stateDrawable);
		drawable.addState(new int[] {}, normalDrawable);
		return drawable;
	}
	
	/**
	 * The pressed image is the 180x180 copy of the normal one; if the loaded drawable is not a
	 * BitmapDrawable, the pressed entry is null.
	 */
	public static Drawable createSelectorDrawable(String drawablePath) {
		Drawable originDrawble = DrawableLoader.load(drawablePath);
		Drawable pressedDrawable = scaleDrawable(originDrawble);
		
		// 创建一个有选择器的背景
		return createStateDrawable(originDrawble, pressedDrawable);
	}
	
	public static Drawable createSelectorDrawableFromPair(String normalDrawablePath, String pressedDrawablePath) {
		Drawable normalDrawable = DrawableLoader.load(normalDrawablePath);
		Drawable pressedDrawable = DrawableLoader.load(pressedDrawablePath);
		
		return createStateDrawable(normalDrawable, pressedDrawable);
	}
	
	public static Drawable createSelectorDrawableWithState(String normalDrawablePath, String stateDrawablePath, int state) {
		return createStateDrawableWithState(DrawableLoader.load(normalDrawablePath), 
				DrawableLoader.load(stateDrawablePath), state);
	}
	
	/**
	 * Entries are checked in insertion order, so the pressed-and-enabled image is tried before the
	 * other two.
	 */
	public static Drawable createPressedSelectorDrawable(String normalDrawablePath, String pressedDrawablePath, String selectedPath) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, 
				DrawableLoader.load(pressedDrawablePath));
		drawable.addState(
				new int[] { -1, android.R.attr.state_enabled }, 
				DrawableLoader.load(normalDrawablePath));
		drawable.addState(
				new int[] { -1 }, 
				DrawableLoader.load(selectedPath));
		return drawable;
	}
	
	/**
	 * For a selector, measures the drawable of its current state. Only a bitmap yields a size;
	 * otherwise both values stay 0. Example with density 2, width 100dp and a 200x100 bitmap:
	 * currentWidth = 200, heightDip = 200/100 * 100 = 200, currentHeight = 400.
	 */
	public static LinearLayout.LayoutParams createLinearLayoutParams(
			Drawable drawable, float width) {
		Drawable currentDrawable = drawable;
		
		if (currentDrawable instanceof StateListDrawable) {
			currentDrawable = ((StateListDrawable) currentDrawable).getCurrent();
		}
		
		int currentWidth = 0, currentHeight = 0;
		if (currentDrawable instanceof BitmapDrawable) {
			Bitmap currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
			currentWidth = SdkDisplayUtil.dpToPx(width);
			float heightDip = SdkDisplayUtil.scaleByInverseRatio(
					currentBitmap.getWidth(),
					currentBitmap.getHeight(),
					width);
			currentHeight = SdkDisplayUtil.dpToPx(heightDip);
		}
		
		return new LinearLayout.LayoutParams(currentHeight, currentWidth);
	}
	
	/**
	 * Same as createLinearLayoutParams, but the height comes from scaleByRatio. Example with
	 * density 2, width 100dp and a 200x100 bitmap: currentWidth = 200, heightDip = 100/200 * 100 =
	 * 50, currentHeight = 100.
	 */
	public static LinearLayout.LayoutParams createLinearLayoutParamsInverted(
			Drawable drawable, float width) {
		Drawable currentDrawable = drawable;
		
		if (currentDrawable instanceof StateListDrawable) {
			currentDrawable = ((StateListDrawable) currentDrawable).getCurrent();
		}
		
		int currentWidth = 0, currentHeight = 0;
		if (currentDrawable instanceof BitmapDrawable) {
			Bitmap currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
			currentWidth = SdkDisplayUtil.dpToPx(width);
			float heightDip = SdkDisplayUtil.scaleByRatio(
					currentBitmap.getWidth(),
					currentBitmap.getHeight(),
					width);
			currentHeight = SdkDisplayUtil.dpToPx(heightDip);
		}
		
		return new LinearLayout.LayoutParams(currentWidth, currentHeight);
	}
	
	/**
	 * Measures the drawable exactly like createLinearLayoutParams, but returns FrameLayout params.
	 */
	public static FrameLayout.LayoutParams createFrameLayoutParams(
			Drawable drawable, float width) {
		Drawable currentDrawable = drawable;
		
		if (currentDrawable instanceof StateListDrawable) {
			currentDrawable = ((StateListDrawable) currentDrawable).getCurrent();
		}
		
		int currentWidth = 0, currentHeight = 0;
		if (currentDrawable instanceof BitmapDrawable) {
			Bitmap currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
			currentWidth = SdkDisplayUtil.dpToPx(width);
			float heightDip = SdkDisplayUtil.scaleByInverseRatio(
					currentBitmap.getWidth(),
					currentBitmap.getHeight(),
					width);
			currentHeight = SdkDisplayUtil.dpToPx(heightDip);
		}
			
		return new FrameLayout.LayoutParams(currentHeight, currentWidth);
	}
	
	/**
	 * Inserts "_" plus a DPI_NAMES entry before ".9." or before the last extension. dpiValues
	 * holds the available density indexes and is compared against dpiIndex. Null or empty inputs,
	 * and names with no dot, come back unchanged.
	 */
	public static String appendDpiSuffix(String originString, int[] dpiValues) {
		if (null == dpiValues || 0 == dpiValues.length) { return originString; }
		
		if (null == originString || originString.trim().length() == 0) { return originString; }
		
		int dpiIndexForString = 2;
		boolean found = false;
		int i = 0;
		for (; i < dpiValues.length; i++) {
			int dpiValue = dpiValues[i];
			if (dpiValue == dpiIndex) {
				found = true;
				break;
			}
		}
		
		// If the exact density is not available, the choice depends on the bucket. For index 0 it
		// takes the first entry, which the existing comment treats as the smallest, so dpiValues
		// is expected in ascending order. For 1 to 3 it takes the nearest entry 1 to 4 steps
		// higher. For 4 it takes the last entry.
		if (found) {
			dpiIndexForString = dpiIndex;
		} else {
			switch (dpiIndex) {
			case 0:
				// 拿到最小的
				dpiIndexForString = dpiValues[0];
				break;
			case 1:
			case 2:
			case 3:
				dpiIndexForString = -1;
				// Example: dpiIndex 1 with dpiValues {2,4}. No exact match, so at i = 1 the loop
				// finds 2, giving "hdpi".
				for (i = 1; i < 5; i++) {
					for (int j = dpiValues.length - 1; j >= 0; j--) {
						if (dpiValues[j] - dpiIndex == i) {
							dpiIndexForString = dpiValues[j];
							break;
						}
					}
					if (dpiIndexForString != -1) { break; }
				}
				// When no higher entry exists, the number dpiValues.length / 2 itself is used as
				// the index.
				if (dpiIndexForString == -1) {
					dpiIndexForString = dpiValues.length / 2;
				}
				break;
			case 4:
				dpiIndexForString = dpiValues[dpiValues.length - 1];
				break;
			default:
				dpiIndexForString = 2;
				break;
			}
		}
		
		int firstIndex = originString.indexOf(".9.");
		if (firstIndex >= 0) {
			// For example "btn.9.png" becomes "btn_hdpi.9.png"; replace changes every occurrence
			// of ".9.".
			originString = originString.replace(".9.", "_" + DPI_NAMES[dpiIndexForString] + ".9.");
		} else {
			// lastIndexOf puts the suffix before the final extension, so "a.b.png" becomes
			// "a.b_hdpi.png".
			firstIndex = originString.lastIndexOf(".");
			if (firstIndex >= 0) {
				originString = originString.substring(0, firstIndex) + "_" + 
						DPI_NAMES[dpiIndexForString] + originString.substring(firstIndex, originString.length());
			}
		}
		
		return originString;
	}
	
	public static Drawable loadDpiDrawable(String originString, int[] dpiValues) {
		return DrawableLoader.load(SdkDisplayUtil.appendDpiSuffix(originString, dpiValues));
	}
	
	/**
	 * appContext is assigned before the null check, so a null call clears it but keeps the earlier
	 * metrics.
	 */
	public static void initDisplayMetrics(Context context) {
		appContext = context;
		if (null == context) { return; }
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		density = metrics.density;
		
		// The buckets are <140, 140–199, 200–279, 280–399 and ≥400; e.g. 213 maps to 2 ("hdpi")
		// and 320 maps to 3 ("xhdpi").
		if (densityDpi < (140)) {
			dpiIndex = 0;
		} else if (densityDpi >= (140) &&
				densityDpi < (200)) {
			dpiIndex = 1;
		} else if (densityDpi >= (200) &&
				densityDpi < (280)) {
			dpiIndex = 2;
		} else if (densityDpi >= (280) &&
				densityDpi < (400)) {
			dpiIndex = 3;
		} else if (densityDpi >= (400)) {
			dpiIndex = 4;
		}
		
		Logger.log(TAG, "sreenWidth = " + screenWidth + 
				", sreenHeight = " + screenHeight + ", densityDpi = " + densityDpi + 
				", density = " + density + ", dpiStr = " + DPI_NAMES[dpiIndex]);
	}
	
	/**
	 * Get Prefs
	 * @param context
	 * @return
	 */
	public static SharedPreferences getPrefs(Context context) {
		// Every getter and setter below goes through this one file in private mode.
		return context.getSharedPreferences("ssjjsdkinfo", Context.MODE_PRIVATE);
	}
	
	public static String getString(Context context, String key, String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}
	
	public static long getLong(Context context, String key, long defaultValue) {
		return getPrefs(context).getLong(key, defaultValue);
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPrefs(context).getBoolean(key, defaultValue);
	}
	
	public static int getInt(Context context, String key, int defaultValue) {
		return getPrefs(context).getInt(key, defaultValue);
	}
	
	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is discarded;
		// the other save methods behave the same way.
		getPrefs(context).edit().putString(key, value).commit();
	}
	
	public static void saveLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
	
	public static void saveInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
	
	public static Drawable getDrawableWithAlpha(String path) {
		Drawable drawable = DrawableLoader.load(path);
		if (null != drawable) {
			// 130 out of 255 is about 51% opacity; a null load is returned as null.
			drawable.setAlpha(130);
		}
		return drawable;
	}
}
