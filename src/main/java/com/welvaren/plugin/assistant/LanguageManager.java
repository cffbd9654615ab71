/*
 * Keeps one process-wide current language as an SDK-internal key, not an Android Locale, backed by
 * two tables built in the static initializer: key to display name and key to the code handed to
 * callers. init loads a saved key from preferences or falls back to the default, and setLanguage
 * normalizes a caller's string and accepts it only if the name table has that key. getLanguageCode
 * and getLanguageName read through these tables and fall back when a key is missing.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/**
 * 语言管理小助手
 */
public class LanguageManager {

    /**
     * Null until init or setLanguage runs. HashMap accepts a null key, so getLanguageCode then
     * returns "en".
     */
    private static String currentLanguage;

    /**
     * Both maps hold the same lowercase keys, which are what normalizeLanguage produces.
     */
    protected static final Map<String, String> languageNames = new HashMap<String, String>();
    protected static final Map<String, String> languageCodes = new HashMap<String, String>();

    // 默认语言
    private static String defaultLanguage = "en";

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * 初始化，加载缓存的数据
     *
     * @param context
     */
    public static void init(Context context) {
        loadSavedLanguage(context);
    }

    /**
     * 设置系统默认语言
     *
     * @param language
     */
    public static void setDefaultLanguage(String language) {
        // Affects only later calls: loadSavedLanguage uses it when nothing is saved, and
        // getLanguageName uses it as a fallback. Call it before init for it to decide the starting
        // language.
        defaultLanguage = language;
    }

    /**
     * 设置当前的系统标识，注意，这个是SDK 内部标识。和Android Locale 信息不同。
     *
     * @param context
     * @param language
     * @return 如果不支持该语言，则返回false
     */
    public static boolean setLanguage(Context context, String language) {
        if (Ut.isStringEmpty(language)) {
            return false;
        }

        // Example: " HK " becomes "hk", then "zh_tw".
        language = language.trim().toLowerCase();
        language = normalizeLanguage(language);

        // Keys are checked after normalization, so "ja" is refused because the table stores
        // Japanese under "jp".
        if (!languageNames.containsKey(language)) {
            return false;
        }

        // This sets the language in memory only. Nothing here writes it back to
        // welvaren_hw_lang_pref.
        currentLanguage = language;

        return true;
    }

    /**
     * 获取语言标识
     *
     * @return 语言标识。例如：zh_tw 表示中文。如果当前语言不存在，则返回英文。
     */
    public static String getLanguageCode() {
        // For key "jp" this gives "ja" when AssistantConfig.sdkDir was "hw1" at class load,
        // otherwise "jp".
        String language = languageCodes.get(currentLanguage);

        if (Ut.isStringEmpty(language)) {
            // The fallback is the literal "en", not defaultLanguage.
            return "en";
        }

        return language;
    }

    /**
     * 获取语言名称。
     *
     * @return 语言名称。如果不存在，则返回默认语言的名称。
     */
    public static String getLanguageName(String currentLanguage) {
        // The parameter shadows the field, so the lookup uses the argument without normalization.
        // getLanguageName("cn") misses and returns the default's name, "english" for "en".
        String language = languageNames.get(currentLanguage);

        if (Ut.isStringEmpty(language)) {
            return languageNames.get(defaultLanguage);
        }

        return language;
    }

    protected static void loadSavedLanguage(Context context) {
        // Reads the "language" value from the "welvaren_hw_lang_pref" store, with "" when it is
        // absent.
        String language = Ut.getStringParam(context, "welvaren_hw_lang_pref", "language", "");
        if (Ut.isStringEmpty(language)) {
            Ut.logAssistantI("不存在缓存语言");
            currentLanguage = defaultLanguage;
        } else {
            Ut.logAssistantI("存在缓存语言：" + language);
            // The saved value is used as is, without normalization or a check against
            // languageNames.
            currentLanguage = language;
        }
    }

    /**
     * Only these three aliases are mapped. Any other input is returned unchanged.
     */
    private static String normalizeLanguage(String language) {
        // 兼容 cn - zh_cn, hk - zh_tw, in - id
        if ("cn".equals(language)) {
            language = "zh_cn";
        } else if ("hk".equals(language)) {
            language = "zh_tw";
        } else if ("in".equals(language)) {
            language = "id";
        }
        return language;
    }

    static {
        languageNames.put("zh_tw", "taiwan");
        languageNames.put("zh_cn", "china");
        languageNames.put("en", "english");
        languageNames.put("jp", "japan");
        languageNames.put("ru", "russian");
        languageNames.put("th", "thailand");
        languageNames.put("vn", "vietnam");
        languageNames.put("pt", "portugal");
        languageNames.put("ar", "arab");
        languageNames.put("tr", "turkey");
        languageNames.put("id", "indonesia");
        languageNames.put("de", "germany");
        languageNames.put("fr", "france");
        languageNames.put("pl", "poland");
        languageNames.put("es", "spain");
        languageNames.put("ms", "malaysia");
        languageNames.put("ko", "korea");
        languageNames.put("it", "italy");

        languageCodes.put("zh_tw", "zh_tw");
        languageCodes.put("zh_cn", "zh_cn");
        languageCodes.put("en", "en");
        // The static initializer runs once, so sdkDir is read only at class load. A later change
        // to it does not alter this mapping.
        if("hw1".equals(AssistantConfig.sdkDir)){
            languageCodes.put("jp", "ja");
        }else {
            languageCodes.put("jp", "jp");
        }
        languageCodes.put("ru", "ru");
        languageCodes.put("th", "th");
        languageCodes.put("vn", "vn");
        languageCodes.put("pt", "pt");
        languageCodes.put("ar", "ar");
        languageCodes.put("tr", "tr");
        languageCodes.put("id", "id");
        languageCodes.put("de", "de");
        languageCodes.put("fr", "fr");
        languageCodes.put("pl", "pl");
        languageCodes.put("es", "es");
        languageCodes.put("ms", "ms");
        languageCodes.put("ko", "ko");
        languageCodes.put("it", "it");
    }
}
