/*
 * Resolves drawables and typefaces by file name from layered folders under base/. It prefers the
 * custom and language-specific folders, reads the app files dir before assets, and keeps decoded
 * drawables in four insertion-ordered caches, one per folder. init must be called first, because
 * lookups use the stored application context. The String-based getDrawable overloads and the
 * department/region variant all end in getDrawableFitDpi, which checks the caches, then files,
 * then assets, decodes through getDrawableByStream and stores the hit with the matching refresh
 * method. Typefaces follow the same folder order but without caching, and getUIConfigJson parses
 * base/config.json.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: BaseResourceUtils
 * @Description: 资源类
 */
@KeepNotProguard
public class BaseResourceUtils {
    /**
     * Keys are paths relative to the files dir or assets root, such as base/res_common/<name>.
     * LinkedHashMap keeps insertion order, which the refresh methods use to evict the earliest
     * entries. Both common caches are bounded at 50 entries.
     */
    private static final Map<String, Drawable> commonCache = new LinkedHashMap();
    private static final Map<String, Drawable> customCommonCache = new LinkedHashMap();
    /**
     * Both per-language caches are bounded at 8 entries. Their keys contain the language, so after
     * a language switch they are looked up under different keys.
     */
    private static final Map<String, Drawable> customDiffCache = new LinkedHashMap();
    private static final Map<String, Drawable> diffCache = new LinkedHashMap();
    private static final String fileSeparator = File.separator;
    private static Context appContext;

    /**
     * Forces the next lookups back to disk or assets. clearCommonCache below drops only the common
     * cache.
     */
    public static void clearCache() {
        customCommonCache.clear();
        customDiffCache.clear();
        commonCache.clear();
        diffCache.clear();
    }

    public static void clearCommonCache() {
        commonCache.clear();
    }

    /**
     * Null-safe and swallows IOException, so a failed close in a finally block never replaces the
     * decoded result.
     */
    private static void closeQueitly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Drawable getDrawable(Drawable defaultDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so pressedDrawable's state is checked before
        // the negated one; a negative value matches when that state is absent.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Generalises the pressed/unpressed pair to any state attribute, such as
     * android.R.attr.state_selected. The state entry is added first so it wins when that state is
     * set.
     */
    public static Drawable getDrawable(Drawable defaultDrawable, Drawable stateDrawable, int state) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{state}, stateDrawable);
        stateListDrawable.addState(new int[]{-state}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * The -1 densities turn scaling off and true allows cache reads, so the image is decoded at
     * its stored size.
     */
    public static Drawable getDrawable(String drawableName) {
        return getDrawableFitDpi(drawableName, -1, -1, true);
    }

    public static Drawable getDrawable(String defaultName, String pressedName) {
        // Both names go through the cached lookup. A name that is not found passes null as that
        // state's drawable.
        return getDrawable(getDrawable(defaultName), getDrawable(pressedName));
    }

    public static Drawable getDrawable(String defaultName, String stateName, int state) {
        return getDrawable(getDrawable(defaultName), getDrawable(stateName), state);
    }

    /**
     * Tries increasingly general names and returns the first hit. For "btn.png" with department
     * "d" and region "r", it tries btn_d_r.png, btn_d.png, btn_r.png and then btn.png. The split
     * is at the first dot, so "a.b.png" becomes "a" plus ".b.png". A name without a dot makes
     * substring throw, and the catch turns that into the plain lookup below.
     */
    public static Drawable getDrawableByDepartmentAndRegion(String drawableName) {
        try {
            if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
                String baseName = drawableName.substring(0, drawableName.indexOf("."));
                String extension = drawableName.substring(drawableName.indexOf("."));
                if (!Ut.isStringEmpty(Region.getRegion())) {
                    // The region is combined with the department only when both are set.
                    Drawable drawable = getDrawable(baseName + "_" + WelvarenLocalConfig.sDepartment + "_" + Region.getRegion() + extension);
                    if (drawable != null) {
                        return drawable;
                    }
                }
                Drawable drawable = getDrawable(baseName + "_" + WelvarenLocalConfig.sDepartment + extension);
                if (drawable != null) {
                    return drawable;
                }
            }
            if (!Ut.isStringEmpty(Region.getRegion())) {
                String baseName = drawableName.substring(0, drawableName.indexOf("."));
                String extension = drawableName.substring(drawableName.indexOf("."));
                Drawable drawable = getDrawable(baseName + "_" + Region.getRegion() + extension);
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (Exception ignored) {
        }

        return getDrawableFitDpi(drawableName, -1, -1, true);
    }

    /**
     * decodeStream fills rect with the image's nine-patch padding. A null options decodes without
     * scaling. A decode exception is logged and handled like a null bitmap.
     */
    private static Drawable getDrawableByStream(Context context, InputStream inputStream, Options options) {
        Rect rect = new Rect();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, rect, options);
        } catch (Exception e) {
            AppUtilsLog:
            {
                Ut.logBaseException(e);
            }
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        // A non-null chunk means the bitmap carries nine-patch data, so it is wrapped in a
        // NinePatchDrawable with the padding from rect. Otherwise it becomes a plain
        // BitmapDrawable.
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        return ninePatchChunk == null ? new BitmapDrawable(bitmap) : new NinePatchDrawable(context.getResources(), bitmap, ninePatchChunk, rect, null);
    }

    public static Drawable getDrawableFitDpi(String fileName, int inDensity) {
        // Scales from density inDensity to the device's densityDpi.
        return getDrawableFitDpi(fileName, inDensity, appContext.getResources().getDisplayMetrics().densityDpi, true);
    }

    // Lookup order: custom per-language, custom common, per-language, common; caches first, then files dir, then assets
    public static Drawable getDrawableFitDpi(String fileName, int inDensity, int densityStandard, boolean useCache) {
        Drawable drawable;
        Options options = new Options();
        options.inDensity = inDensity;
        options.inTargetDensity = densityStandard;
        // Folder names embed the lower-cased language; for example, "EN" resolves under
        // base/res_custom_ui_en/.
        String language = Language.getCurrentLanguage().toLowerCase();
        String fillDirStr = "base" + fileSeparator + "res_custom_ui_" + language + fileSeparator + fileName;
        // The relative path is both the cache key and the asset path, so an image gets the same
        // key whether it came from the files dir or from assets.
        String customDiffPath = appContext.getFilesDir() + fileSeparator + fillDirStr;
        // When useCache is false, cache reads are skipped but a loaded drawable is still stored in the
        // caches.
        if (useCache && (drawable = getDrawableFromCustomDiffCache(fillDirStr)) != null) {
            return drawable;
        }
        String fillDirStr2 = "base" + fileSeparator + "res_common_custom_ui" + fileSeparator + fileName;
        String customCommonPath = appContext.getFilesDir() + fileSeparator + fillDirStr2;
        if (useCache) {
            drawable = getDrawableFromCustomCommonCache(fillDirStr2);
            if (drawable != null) {
                return drawable;
            }
        }
        String fillDirStr3 = "base" + fileSeparator + "res_diff_" + language + fileSeparator + fileName;
        String diffPath = appContext.getFilesDir() + fileSeparator + fillDirStr3;
        if (useCache) {
            drawable = getDrawableFromDiffCache(fillDirStr3);
            if (drawable != null) {
                return drawable;
            }
        }
        String fillDirStr4 = "base" + fileSeparator + "res_common" + fileSeparator + fileName;
        String commonPath = appContext.getFilesDir() + fileSeparator + fillDirStr4;
        if (useCache) {
            drawable = getDrawableFromCommonCache(fillDirStr4);
            if (drawable != null) {
                return drawable;
            }
        }
        // Here every cache missed or was skipped. All four files-dir paths are tried before any
        // asset, so a downloaded common image outranks a bundled per-language one.
        drawable = getDrawableFromFile(appContext, customDiffPath, options);
        if (drawable != null) {
            refreshCustomDiffCache(fillDirStr, drawable);
            return drawable;
        }
        drawable = getDrawableFromFile(appContext, customCommonPath, options);
        if (drawable != null) {
            refreshCustomCommonCache(fillDirStr2, drawable);
            return drawable;
        }
        drawable = getDrawableFromFile(appContext, diffPath, options);
        if (drawable != null) {
            refreshDiffCache(fillDirStr3, drawable);
            return drawable;
        }
        drawable = getDrawableFromFile(appContext, commonPath, options);
        if (drawable != null) {
            refreshCommonCache(fillDirStr4, drawable);
            return drawable;
        }
        drawable = getDrawableFromAssets(appContext, fillDirStr, options);
        if (drawable != null) {
            refreshCustomDiffCache(fillDirStr, drawable);
            return drawable;
        }
        drawable = getDrawableFromAssets(appContext, fillDirStr2, options);
        if (drawable != null) {
            refreshCustomCommonCache(fillDirStr2, drawable);
            return drawable;
        }
        drawable = getDrawableFromAssets(appContext, fillDirStr3, options);
        if (drawable != null) {
            refreshDiffCache(fillDirStr3, drawable);
            return drawable;
        }
        // If this last asset also fails, null is returned and nothing is cached. A missing name
        // therefore repeats all eight file and asset attempts on every call.
        drawable = getDrawableFromAssets(appContext, fillDirStr4, options);
        if (drawable != null) {
            refreshCommonCache(fillDirStr4, drawable);
        }

        return drawable;
    }

    public static Drawable getDrawableFitDpiWithNoCache(String fileName, int inDensity) {
        // Uses the same scaling as getDrawableFitDpi(String, int) but skips cache reads.
        return getDrawableFitDpi(fileName, inDensity, appContext.getResources().getDisplayMetrics().densityDpi, false);
    }

    /**
     * Decodes with default options and logs failures, whereas the three-argument version returns
     * null without logging.
     */
    public static Drawable getDrawableFromAssets(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
            return getDrawableByStream(context, inputStream, null);
        } catch (Exception e) {
            Ut.logBaseException(e);
            return null;
        } finally {
            closeQueitly(inputStream);
        }
    }

    public static Drawable getDrawableFromAssets(Context context, String assetPath, Options options) {
        InputStream inputStream = null;
        Options bitmapFactoryOptions;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");

            // Either density being -1 means no scaling, so null options are passed and the image
            // keeps its own size. getDrawable passes -1 and -1. getDrawableFitDpi(name, 160)
            // passes 160 and the display's densityDpi, so a 160 dpi image is scaled to the screen.
            if (options.inDensity == -1 || options.inTargetDensity == -1) {
                bitmapFactoryOptions = null;
            } else {
                bitmapFactoryOptions = options;
            }

            return getDrawableByStream(context, inputStream, bitmapFactoryOptions);
        } catch (Exception e) {
            return null;
        } finally {
            closeQueitly(inputStream);
        }
    }

    public static Drawable getDrawableFromCommonCache(String fileName) {
        return commonCache.get(fileName);
    }

    public static Drawable getDrawableFromCustomCommonCache(String fileName) {
        return customCommonCache.get(fileName);
    }

    public static Drawable getDrawableFromCustomDiffCache(String fileName) {
        // Logs only on a hit.
        Drawable drawableFromCustomDiffCache = customDiffCache.get(fileName);
        if (drawableFromCustomDiffCache != null) {
            Ut.logBaseI("BaseResourceUtils", "Get drawable from custom diff cache");
        }
        return drawableFromCustomDiffCache;
    }

    public static Drawable getDrawableFromDiffCache(String fileName) {
        Drawable drawableFromDiffCache = diffCache.get(fileName);
        if (drawableFromDiffCache != null) {
            Ut.logBaseI("BaseResourceUtils", "Get drawable from diff cache");
        }
        return drawableFromDiffCache;
    }

    public static Drawable getDrawableFromFile(Context context, String filePath) {
        // Decodes the file unscaled by setting both densities to -1.
        Options options = new Options();
        options.inDensity = -1;
        options.inTargetDensity = -1;
        return getDrawableFromFile(context, filePath, options);
    }

    /**
     * Any failure, including a missing file, returns null, so getDrawableFitDpi moves on to the
     * next location.
     */
    private static Drawable getDrawableFromFile(Context context, String fileName, Options options) {
        FileInputStream fileInputStream = null;
        Options bitmapFactoryOptions;
        try {
            fileInputStream = new FileInputStream(fileName);

            Ut.logBaseI("BaseResourceUtils", "Get Drawable from disk: " + fileName);

            if (options.inDensity == -1 || options.inTargetDensity == -1) {
                bitmapFactoryOptions = null;
            } else {
                bitmapFactoryOptions = options;
            }

            return getDrawableByStream(context, fileInputStream, bitmapFactoryOptions);
        } catch (Exception e) {
            return null;
        } finally {
            closeQueitly(fileInputStream);
        }
    }

    public static Drawable getDrawableWithNoCache(String fileName) {
        return getDrawableFitDpi(fileName, -1, -1, false);
    }

    /**
     * Reads line by line and joins the lines without separators. Any failure returns "", because
     * content is assigned only after the full read.
     */
    private static String getJsonStringFromFile(String filePath) {
        File file = new File(filePath);
        String content = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                StringBuilder stringBuilder = new StringBuilder();
                String line = bufferedReader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }
                content = stringBuilder.toString();
            } finally {
                bufferedReader.close();
            }
        } catch (Exception ignored) {
        }
        return content;
    }

    /**
     * Tries the same four folders in the same order as getDrawableFitDpi, but only under the files
     * dir, with no asset fallback and no cache. A null context or a failure while building the
     * paths returns Typeface.DEFAULT.
     */
    public static Typeface getTypefaceFromBase(Context context, String fileName) {
        Typeface loadedTypeface;
        Typeface typeface = Typeface.DEFAULT;
        if (context == null) {
            return typeface;
        }

        String customUiPath;
        String customCommonUiPath;
        String diffUiPath;
        String commonPath;
        try {
            String language = Language.getCurrentLanguage().toLowerCase();
            StringBuilder customUiBuilder = new StringBuilder();
            customUiBuilder.append(context.getFilesDir());
            customUiBuilder.append(fileSeparator);
            customUiBuilder.append("base");
            customUiBuilder.append(fileSeparator);
            customUiBuilder.append("res_custom_ui_");
            customUiBuilder.append(language);
            customUiBuilder.append(fileSeparator);
            customUiBuilder.append(fileName);

            customUiPath = customUiBuilder.toString();

            StringBuilder customCommonUiBuilder = new StringBuilder();
            customCommonUiBuilder.append(context.getFilesDir());
            customCommonUiBuilder.append(fileSeparator);
            customCommonUiBuilder.append("base");
            customCommonUiBuilder.append(fileSeparator);
            customCommonUiBuilder.append("res_common_custom_ui");
            customCommonUiBuilder.append(fileSeparator);
            customCommonUiBuilder.append(fileName);
            customCommonUiPath = customCommonUiBuilder.toString();

            StringBuilder diffUiBuilder = new StringBuilder();
            diffUiBuilder.append(context.getFilesDir());
            diffUiBuilder.append(fileSeparator);
            diffUiBuilder.append("base");
            diffUiBuilder.append(fileSeparator);
            diffUiBuilder.append("res_diff_");
            diffUiBuilder.append(language);
            diffUiBuilder.append(fileSeparator);
            diffUiBuilder.append(fileName);
            diffUiPath = diffUiBuilder.toString();

            StringBuilder commonBuilder = new StringBuilder();
            commonBuilder.append(context.getFilesDir());
            commonBuilder.append(fileSeparator);
            commonBuilder.append("base");
            commonBuilder.append(fileSeparator);
            commonBuilder.append("res_common");
            commonBuilder.append(fileSeparator);
            commonBuilder.append(fileName);
            commonPath = commonBuilder.toString();
        } catch (Exception e) {
            return typeface;
        }

        try {
            // Each failed createFromFile is caught and the next folder is tried. After the last
            // failure, Typeface.DEFAULT is returned.
            loadedTypeface = Typeface.createFromFile(customUiPath);
            return loadedTypeface;
        } catch (Exception e1) {
            try {
                loadedTypeface = Typeface.createFromFile(customCommonUiPath);
                return loadedTypeface;
            } catch (Exception e2) {

                try {
                    loadedTypeface = Typeface.createFromFile(diffUiPath);
                    return loadedTypeface;
                } catch (Exception e3) {

                    try {
                        loadedTypeface = Typeface.createFromFile(commonPath);
                        return loadedTypeface;
                    } catch (Exception e4) {
                        return typeface;
                    }
                }
            }
        }
    }

    public static JSONObject getUIConfigJson(Context context) {
        JSONObject uiConfig = null;
        try {
            // An empty string from getJsonStringFromFile makes the JSONObject constructor throw,
            // so a missing or unreadable config.json yields null.
            uiConfig = new JSONObject(getJsonStringFromFile(context.getFilesDir() + fileSeparator + "base/config.json"));
        } catch (Exception ignored) {
        }

        return uiConfig;
    }

    public static void init(Context context) {
        // Must run before getDrawableFitDpi and the methods built on it, because they call
        // appContext directly.
        appContext = context.getApplicationContext();
    }

    // When full, evict the oldest entries in insertion order
    private static void refreshCommonCache(String key, Drawable drawable) {
        Iterator it;
        // A key already present is left alone, so a newly decoded drawable never replaces the
        // cached instance. At 50 or more entries, the loop stops once i exceeds 10, removing 11: a
        // cache at 50 drops to 39, then reaches 40 after the put.
        if (!commonCache.containsKey(key)) {
            if (commonCache.size() >= 50) {
                it = commonCache.entrySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    it.next();
                    it.remove();
                    i++;
                    if (i > 10) {
                        break;
                    }
                }
            }
            commonCache.put(key, drawable);
        }
    }

    private static void refreshCustomCommonCache(String key, Drawable drawable) {
        // Same rule and bound as refreshCommonCache, applied to the custom common cache.
        if (!customCommonCache.containsKey(key)) {
            if (customCommonCache.size() >= 50) {
                Iterator it = customCommonCache.entrySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    it.next();
                    it.remove();
                    i++;
                    if (i > 10) {
                        break;
                    }
                }
            }
            customCommonCache.put(key, drawable);
        }
    }

    private static void refreshCustomDiffCache(String key, Drawable drawable) {
        if (!customDiffCache.containsKey(key)) {
            // Smaller bound: at 8 or more entries the loop stops once i exceeds 3, removing 4. So
            // 8 entries become 4, then 5 after the put.
            if (customDiffCache.size() >= 8) {
                Iterator it = customDiffCache.entrySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    it.next();
                    it.remove();
                    i++;
                    if (i > 3) {
                        break;
                    }
                }
            }
            customDiffCache.put(key, drawable);
        }
    }

    private static void refreshDiffCache(String key, Drawable drawable) {
        if (!diffCache.containsKey(key)) {
            if (diffCache.size() >= 8) {
                // Iterates keys instead of entries; removing through the key iterator also removes
                // the mapping.
                Iterator<String> it = diffCache.keySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    it.next();
                    it.remove();
                    i++;
                    if (i > 3) {
                        break;
                    }
                }
            }
            diffCache.put(key, drawable);
        }
    }
}
