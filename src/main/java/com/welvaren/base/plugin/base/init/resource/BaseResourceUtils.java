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
     * LinkedHashMap keeps insertion order, which the refresh methods rely on to evict the oldest
     * entries first.
     */
    private static final Map<String, Drawable> commonCache = new LinkedHashMap();
    private static final Map<String, Drawable> customCommonCache = new LinkedHashMap();
    private static final Map<String, Drawable> customDiffCache = new LinkedHashMap();
    private static final Map<String, Drawable> diffCache = new LinkedHashMap();
    private static final String fileSeparator = File.separator;
    private static Context appContext;

    /**
     * Drops every cached drawable so the next lookups read from the files dir or assets again.
     */
    public static void clearCache() {
        customCommonCache.clear();
        customDiffCache.clear();
        commonCache.clear();
        diffCache.clear();
    }

    /**
     * Clears only the res_common cache; the other three caches keep their entries.
     */
    public static void clearCommonCache() {
        commonCache.clear();
    }

    private static void closeQueitly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Drawable getDrawable(Drawable drawable, Drawable drawable2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so drawable2's state is checked before
        // the negated one; a negative value matches when that state is absent.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
        return stateListDrawable;
    }

    public static Drawable getDrawable(Drawable drawable, Drawable drawable2, int i) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{i}, drawable2);
        stateListDrawable.addState(new int[]{-i}, drawable);
        return stateListDrawable;
    }

    /**
     * -1 densities mean decoding without BitmapFactory options, at the image's own density.
     */
    public static Drawable getDrawable(String drawableName) {
        return getDrawableFitDpi(drawableName, -1, -1, true);
    }

    public static Drawable getDrawable(String str, String str2) {
        return getDrawable(getDrawable(str), getDrawable(str2));
    }

    public static Drawable getDrawable(String str, String str2, int i) {
        return getDrawable(getDrawable(str), getDrawable(str2), i);
    }

    public static Drawable getDrawableByDepartmentAndRegion(String drawableName) {
        try {
            if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
                // Splits at the first ".", e.g. "btn.png" with department "a" and region "b" tries
                // "btn_a_b.png", "btn_a.png", "btn_b.png", then "btn.png". A name without "."
                // throws here and goes straight to the plain lookup.
                String str = drawableName.substring(0, drawableName.indexOf("."));
                String str2 = drawableName.substring(drawableName.indexOf("."));
                if (!Ut.isStringEmpty(Region.getRegion())) {
                    Drawable drawable = getDrawable(str + "_" + WelvarenLocalConfig.sDepartment + "_" + Region.getRegion() + str2);
                    if (drawable != null) {
                        return drawable;
                    }
                }
                Drawable drawable = getDrawable(str + "_" + WelvarenLocalConfig.sDepartment + str2);
                if (drawable != null) {
                    return drawable;
                }
            }
            if (!Ut.isStringEmpty(Region.getRegion())) {
                String str3 = drawableName.substring(0, drawableName.indexOf("."));
                String str4 = drawableName.substring(drawableName.indexOf("."));
                Drawable drawable = getDrawable(str3 + "_" + Region.getRegion() + str4);
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (Exception ignored) {
        }

        return getDrawableFitDpi(drawableName, -1, -1, true);
    }

    private static Drawable getDrawableByStream(Context context, InputStream inputStream, Options options) {
        Rect rect = new Rect();
        Bitmap bitmap;
        try {
            // Decode failures are logged and treated as not found.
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
        // A nine-patch chunk means stretch data is present, so a NinePatchDrawable keeps the
        // padding rect filled by decoding.
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        return ninePatchChunk == null ? new BitmapDrawable(bitmap) : new NinePatchDrawable(context.getResources(), bitmap, ninePatchChunk, rect, null);
    }

    public static Drawable getDrawableFitDpi(String str, int i) {
        // Scales from density i to the device's densityDpi.
        return getDrawableFitDpi(str, i, appContext.getResources().getDisplayMetrics().densityDpi, true);
    }

    // Lookup order: custom per-language, custom common, per-language, common; caches first, then files dir, then assets
    public static Drawable getDrawableFitDpi(String fileName, int i, int densityStandard, boolean z) {
        Drawable drawableFromDiskFile;
        Options options = new Options();
        options.inDensity = i;
        options.inTargetDensity = densityStandard;
        String str2 = Language.getCurrentLanguage().toLowerCase();
        // The folder name uses the lowercased current language, so cache keys differ per language.
        String fillDirStr = "base" + fileSeparator + "res_custom_ui_" + str2 + fileSeparator + fileName;
        String str3 = appContext.getFilesDir() + fileSeparator + fillDirStr;
        // When z is false, cache reads are skipped but a loaded drawable is still stored in the
        // caches.
        if (z && (drawableFromDiskFile = getDrawableFromCustomDiffCache(fillDirStr)) != null) {
            return drawableFromDiskFile;
        }
        String fillDirStr2 = "base" + fileSeparator + "res_common_custom_ui" + fileSeparator + fileName;
        String str4 = appContext.getFilesDir() + fileSeparator + fillDirStr2;
        if (z) {
            drawableFromDiskFile = getDrawableFromCustomCommonCache(fillDirStr2);
            if (drawableFromDiskFile != null) {
                return drawableFromDiskFile;
            }
        }
        String fillDirStr3 = "base" + fileSeparator + "res_diff_" + str2 + fileSeparator + fileName;
        String str5 = appContext.getFilesDir() + fileSeparator + fillDirStr3;
        if (z) {
            drawableFromDiskFile = getDrawableFromDiffCache(fillDirStr3);
            if (drawableFromDiskFile != null) {
                return drawableFromDiskFile;
            }
        }
        String fillDirStr4 = "base" + fileSeparator + "res_common" + fileSeparator + fileName;
        String str6 = appContext.getFilesDir() + fileSeparator + fillDirStr4;
        if (z) {
            drawableFromDiskFile = getDrawableFromCommonCache(fillDirStr4);
            if (drawableFromDiskFile != null) {
                return drawableFromDiskFile;
            }
        }
        // All four files-dir tiers are tried before any asset, so a res_common file on disk beats
        // a res_custom_ui asset.
        drawableFromDiskFile = getDrawableFromFile(appContext, str3, options);
        if (drawableFromDiskFile != null) {
            refreshCustomDiffCache(fillDirStr, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        drawableFromDiskFile = getDrawableFromFile(appContext, str4, options);
        if (drawableFromDiskFile != null) {
            refreshCustomCommonCache(fillDirStr2, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        drawableFromDiskFile = getDrawableFromFile(appContext, str5, options);
        if (drawableFromDiskFile != null) {
            refreshDiffCache(fillDirStr3, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        drawableFromDiskFile = getDrawableFromFile(appContext, str6, options);
        if (drawableFromDiskFile != null) {
            refreshCommonCache(fillDirStr4, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        // Asset hits are cached under the same relative key as disk hits, so while cached, a later
        // disk file for that key is not seen.
        drawableFromDiskFile = getDrawableFromAssets(appContext, fillDirStr, options);
        if (drawableFromDiskFile != null) {
            refreshCustomDiffCache(fillDirStr, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        drawableFromDiskFile = getDrawableFromAssets(appContext, fillDirStr2, options);
        if (drawableFromDiskFile != null) {
            refreshCustomCommonCache(fillDirStr2, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        drawableFromDiskFile = getDrawableFromAssets(appContext, fillDirStr3, options);
        if (drawableFromDiskFile != null) {
            refreshDiffCache(fillDirStr3, drawableFromDiskFile);
            return drawableFromDiskFile;
        }
        drawableFromDiskFile = getDrawableFromAssets(appContext, fillDirStr4, options);
        if (drawableFromDiskFile != null) {
            refreshCommonCache(fillDirStr4, drawableFromDiskFile);
        }

        // Null when no tier has the file; misses are never cached.
        return drawableFromDiskFile;
    }

    public static Drawable getDrawableFitDpiWithNoCache(String str, int i) {
        return getDrawableFitDpi(str, i, appContext.getResources().getDisplayMetrics().densityDpi, false);
    }

    public static Drawable getDrawableFromAssets(Context context, String str) {
        InputStream open = null;
        try {
            open = context.getResources().getAssets().open(str);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
            return getDrawableByStream(context, open, null);
        } catch (Exception e) {
            Ut.logBaseException(e);
            return null;
        } finally {
            closeQueitly(open);
        }
    }

    public static Drawable getDrawableFromAssets(Context context, String str, Options options) {
        InputStream assets = null;
        Options bitmapFactoryOptions;
        try {
            assets = context.getResources().getAssets().open(str);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");

            // Either density being -1 disables scaling by passing null options.
            if (options.inDensity == -1 || options.inTargetDensity == -1) {
                bitmapFactoryOptions = null;
            } else {
                bitmapFactoryOptions = options;
            }

            return getDrawableByStream(context, assets, bitmapFactoryOptions);
        } catch (Exception e) {
            // A missing asset returns null without logging.
            return null;
        } finally {
            closeQueitly(assets);
        }
    }

    public static Drawable getDrawableFromCommonCache(String fileName) {
        return commonCache.get(fileName);
    }

    public static Drawable getDrawableFromCustomCommonCache(String fileName) {
        return customCommonCache.get(fileName);
    }

    public static Drawable getDrawableFromCustomDiffCache(String fileName) {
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

    /**
     * -1 densities force decoding without options.
     */
    public static Drawable getDrawableFromFile(Context context, String str) {
        Options options = new Options();
        options.inDensity = -1;
        options.inTargetDensity = -1;
        return getDrawableFromFile(context, str, options);
    }

    private static Drawable getDrawableFromFile(Context context, String fileName, Options options) {
        FileInputStream fileInputStream = null;
        Options bitmapFactoryOptions;
        try {
            // A missing disk file throws here and returns null.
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
     * Lines are joined without separators; any read error yields "".
     */
    private static String getJsonStringFromFile(String str) {
        File file = new File(str);
        String sb = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                StringBuilder stringBuilder = new StringBuilder();
                String readLine = bufferedReader.readLine();
                while (readLine != null) {
                    stringBuilder.append(readLine);
                    readLine = bufferedReader.readLine();
                }
                sb = stringBuilder.toString();
            } finally {
                bufferedReader.close();
            }
        } catch (Exception ignored) {
        }
        return sb;
    }

    public static Typeface getTypefaceFromBase(Context context, String fileName) {
        Typeface createFromFile;
        // Returned when the context is null, the paths cannot be built, or no tier has a loadable
        // font.
        Typeface typeface = Typeface.DEFAULT;
        if (context == null) {
            return typeface;
        }

        String customUiPath;
        String customCommonUiPath;
        String diffUiPath;
        String commonPath;
        try {
            String str2 = Language.getCurrentLanguage().toLowerCase();
            StringBuilder str3 = new StringBuilder();
            str3.append(context.getFilesDir());
            str3.append(fileSeparator);
            str3.append("base");
            str3.append(fileSeparator);
            str3.append("res_custom_ui_");
            str3.append(str2);
            str3.append(fileSeparator);
            str3.append(fileName);

            customUiPath = str3.toString();

            StringBuilder str4 = new StringBuilder();
            str4.append(context.getFilesDir());
            str4.append(fileSeparator);
            str4.append("base");
            str4.append(fileSeparator);
            str4.append("res_common_custom_ui");
            str4.append(fileSeparator);
            str4.append(fileName);
            customCommonUiPath = str4.toString();

            StringBuilder str5 = new StringBuilder();
            str5.append(context.getFilesDir());
            str5.append(fileSeparator);
            str5.append("base");
            str5.append(fileSeparator);
            str5.append("res_diff_");
            str5.append(str2);
            str5.append(fileSeparator);
            str5.append(fileName);
            diffUiPath = str5.toString();

            StringBuilder str6 = new StringBuilder();
            str6.append(context.getFilesDir());
            str6.append(fileSeparator);
            str6.append("base");
            str6.append(fileSeparator);
            str6.append("res_common");
            str6.append(fileSeparator);
            str6.append(fileName);
            commonPath = str6.toString();
        } catch (Exception e) {
            return typeface;
        }

        // Typeface.createFromFile throws when the file cannot be loaded, which drives the fallback
        // from custom per-language through custom common and per-language to common.
        try {
            createFromFile = Typeface.createFromFile(customUiPath);
            return createFromFile;
        } catch (Exception e1) {
            try {
                createFromFile = Typeface.createFromFile(customCommonUiPath);
                return createFromFile;
            } catch (Exception e2) {

                try {
                    createFromFile = Typeface.createFromFile(diffUiPath);
                    return createFromFile;
                } catch (Exception e3) {

                    try {
                        createFromFile = Typeface.createFromFile(commonPath);
                        return createFromFile;
                    } catch (Exception e4) {
                        return typeface;
                    }
                }
            }
        }
    }

    /**
     * Null when base/config.json is missing or not valid JSON, since an empty string fails to
     * parse.
     */
    public static JSONObject getUIConfigJson(Context context) {
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(getJsonStringFromFile(context.getFilesDir() + fileSeparator + "base/config.json"));
        } catch (Exception ignored) {
        }

        return jSONObject;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    // When full, evict the oldest entries in insertion order
    private static void refreshCommonCache(String str, Drawable drawable) {
        // Cap 50: at 50 entries the 11 oldest are removed (the loop stops after the 11th), leaving
        // 39, then the new one makes 40. An existing key is never replaced.
        Iterator it;
        if (!commonCache.containsKey(str)) {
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
            commonCache.put(str, drawable);
        }
    }

    private static void refreshCustomCommonCache(String str, Drawable drawable) {
        if (!customCommonCache.containsKey(str)) {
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
            customCommonCache.put(str, drawable);
        }
    }

    /**
     * Cap 8: the 4 oldest are removed, leaving 4, then the new entry makes 5.
     */
    private static void refreshCustomDiffCache(String str, Drawable drawable) {
        if (!customDiffCache.containsKey(str)) {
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
            customDiffCache.put(str, drawable);
        }
    }

    /**
     * Same as the custom diff cache: at 8 entries the 4 oldest go before the insert.
     */
    private static void refreshDiffCache(String str, Drawable drawable) {
        if (!diffCache.containsKey(str)) {
            if (diffCache.size() >= 8) {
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
            diffCache.put(str, drawable);
        }
    }
}
