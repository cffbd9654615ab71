/*
 * Loads the current language's translation table into a static map and answers string lookups
 * against it. init stores the application context, initialises Language and runs loadLanguage,
 * which reads a base and a custom language.txt, parses each one's "translation" array and merges
 * them, with custom entries overriding base ones. selectLanguage snapshots the map into
 * tempLanguageMap before switching language and reloading, so rollBack can restore it. init must
 * run before any loading, because every file read goes through appContext.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.business.report.ReportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/>功能简述: 多语言资源加载相关工具类
 */
@KeepNotProguard
public class BaseLanguageUtils {

    private static Context appContext;

    // Files dir copy takes priority; assets are the fallback
    private static String getFileContent(String relativePath) {
        // The same relative path is tried under getFilesDir() and then as an asset path. A null
        // from both means the source has no content.
        String filePath = appContext.getFilesDir() + File.separator + relativePath;
        String content = getFileContextFromPath(filePath);
        return content != null ? content : getFileContextFromAssets(relativePath);
    }

    private static String getFileContextFromAssets(String assetPath) {
        InputStream inputStream;
        try {
            inputStream = appContext.getResources().getAssets().open(assetPath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String content = new String(buffer, "UTF-8");
            inputStream.close();
            return content;
        } catch (IOException e) {
            return null;
        }
    }

    private static String getFileContextFromPath(String filePath) {
        InputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            String content = new String(buffer, "UTF-8");
            fileInputStream.close();
            return content;
        } catch (FileNotFoundException e) {
            // A missing file is logged only at info level, while other read errors are logged as
            // errors. Both cases return null, which makes getFileContent try the asset copy.
            Ut.logBaseI("BaseLanguageUtils", "language file missing: " + filePath);
            return null;
        } catch (IOException e) {
            Ut.logBaseException(e);
            Ut.logBaseE("BaseLanguageUtils", "load language file error: " + e.getMessage());

            return null;
        }
    }

    /**
     * loadLanguage replaces this reference instead of mutating the map, so a map returned earlier
     * by getLanguage keeps its old entries after a reload.
     */
    public static Map<String, String> languageMap = new HashMap<>();

    public static Map<String, String> tempLanguageMap;

    public static Map<String, String> getLanguage() {
        return languageMap;
    }

    /**
     * custom gives base/custom_translate/<dir>/language.txt, otherwise
     * base/files/<dir>/language.txt. <dir> comes from Language.getLanguageFileDir for the current
     * language.
     */
    private static String getLanguageFilePath(boolean custom) {
        String languageFileDir = Language.getLanguageFileDir(Language.getCurrentLanguage());
        StringBuilder sb = new StringBuilder();
        if (custom) {
            sb.append("base");
            sb.append(File.separator);
            sb.append("custom_translate");
            sb.append(File.separator);
            sb.append(languageFileDir);
            sb.append(File.separator);
            sb.append("language.txt");
            return sb.toString();
        }
        sb.append("base");
        sb.append(File.separator);
        sb.append("files");
        sb.append(File.separator);
        sb.append(languageFileDir);
        sb.append(File.separator);
        sb.append("language.txt");
        return sb.toString();
    }

    public static String getValue(String key) {
        String value = languageMap.get(key);
        // Falls back to the key itself when it has no entry or maps to "". For example,
        // getValue("OK") returns "OK" if that key is missing.
        return "".equals(value) || value == null ? key : value;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Language.init(appContext);
        loadLanguage();
    }

    private static boolean loadLanguage() {
        Map<String, String> baseLanguage = loadLanguageFromSource(false);
        Map<String, String> customLanguage = loadLanguageFromSource(true);

        Map<String, String> mergedMap = new HashMap<>();

        if (baseLanguage != null) {
            mergedMap.putAll(baseLanguage);
            Ut.logBaseI("BaseLanguageUtils", "Loaded base language entries: " + baseLanguage.size());
        }

        // Custom entries are added after base ones, so putAll overwrites shared keys: base
        // {"A":"x"} plus custom {"A":"y"} gives {"A":"y"}.
        if (customLanguage != null && !customLanguage.isEmpty()) {
            mergedMap.putAll(customLanguage);
            Ut.logBaseI("BaseLanguageUtils", "Loaded custom UI language entries: " + customLanguage.size() + ", merged with base language");
        }

        // If both sources are missing, empty or malformed, languageMap keeps its previous contents
        // and false is returned after an error report.
        if (!mergedMap.isEmpty()) {
            languageMap = mergedMap;
            Ut.logBaseI("BaseLanguageUtils", "Total language entries after merge: " + languageMap.size());
            return true;
        } else {
            Ut.logBaseE("BaseLanguageUtils", "Failed to load any language entries");
            ReportManager.getInstance().reportError(302001, "language load failed: no valid entries found");
            return false;
        }
    }

    private static Map<String, String> loadLanguageFromSource(boolean custom) {
        String fileContent = getFileContent(getLanguageFilePath(custom));
        if (Ut.isStringEmpty(fileContent)) {
            return null;
        }
        return parseLanguageJson(fileContent);
    }

    private static Map<String, String> parseLanguageJson(String json) {
        Map<String, String> hashMap = new HashMap<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray jsonArray = Ut.getJsonArray(root, "translation");
            // Each entry maps its "cn" text to its "fr" text. A missing field reads as "", and a
            // repeated cn key keeps the last entry.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hashMap.put(Ut.getJsonString(jsonObject, "cn", ""), Ut.getJsonString
                        (jsonObject, "fr", ""));
            }
            return hashMap;
        } catch (JSONException e) {
            Ut.logBaseE("BaseLanguageUtils", "加载语言文件出错：" + e.getMessage());
            Ut.logBaseException(e);
            ReportManager.getInstance().reportError(302001, "load language failed: " + e.getMessage());
            return null;
        }
    }

    public static void rollBack() {
        // The snapshot is consumed once, because it is cleared after restoring.
        if (tempLanguageMap != null) {
            languageMap = tempLanguageMap;
            tempLanguageMap = null;
        }
    }

    public static boolean selectLanguage(String language) {
        // The copy is taken before anything changes. If setCurrentLanguage fails, languageMap is
        // untouched and false is returned.
        tempLanguageMap = new HashMap<>(languageMap);
        if (!Language.setCurrentLanguage(appContext, language)) {
            return false;
        }
        // The third-party update runs before the reload, so it has already happened even when
        // loadLanguage returns false.
        thirdSdkUpdateLanguage(language);
        if (loadLanguage()) {
            return true;
        }
        return false;
    }

    public static void thirdSdkUpdateLanguage(String language) {
        SdkManager.getInstance().updateCustomerServiceLanguage(language);
    }
}
