/*
 * Keeps the language state in static fields: a map from internal codes to resource directory
 * names, a map to the codes reported by getCurrentSpecLang, a region-based default and the current
 * language. init builds a PlatLanguage instance by reflection and runs its protected steps in a
 * fixed order: both maps, then the default, then the current language, which falls back to the
 * default. setCurrentLanguage normalizes a code, accepts it only if the directory map has it, and
 * passes it to Ut.setStringParam under the names initCurrentLanguage reads. Region and
 * WelvarenLocalConfig.sDepartment are read during init, so they need values before it runs.
 */
package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.plugin.base.PlatLanguage;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

import java.util.HashMap;
import java.util.Map;

/**
 * 语言设置相关工具类
 */
@KeepNotProguard
public class Language {
    /**
     * Name pair used both by setCurrentLanguage when storing and by initCurrentLanguage when
     * reading, so changing either means a stored choice is no longer found.
     */
    protected static final String SP_NAME = "welvaren_hw_lang_pref";
    protected static final String KEY_LANGUAGE = "language";

    /**
     * The _OLD values and LANG_JA are accepted only as input; transformLanguage turns them into
     * LANG_TW, LANG_CN, LANG_ID and LANG_JP, so none of them is a key in either map.
     */
    public static final String LANG_CN = "zh_cn";
    public static final String LANG_CN_OLD = "cn";
    public static final String LANG_TW = "zh_tw";
    public static final String LANG_TW_OLD = "hk";
    public static final String LANG_JP = "jp";
    public static final String LANG_JA = "ja";
    public static final String LANG_KO = "ko";
    public static final String LANG_EN = "en";
    public static final String LANG_RU = "ru";
    public static final String LANG_TH = "th";
    public static final String LANG_FR = "fr";
    public static final String LANG_PT = "pt";
    public static final String LANG_DE = "de";
    public static final String LANG_AR = "ar";
    public static final String LANG_TR = "tr";
    public static final String LANG_VN = "vn";
    public static final String LANG_ID = "id";
    public static final String LANG_ID_OLD = "in";  // Android下面老的印尼语言值，转新的统一为id
    public static final String LANG_ES = "es"; // 西班牙语
    public static final String LANG_PL = "pl"; // 波兰语
    public static final String LANG_MS = "ms"; // 马来西亚语
    public static final String LANG_IT = "it"; // 意大利语

    public static final String FILE_DIR_HK = "taiwan";
    public static final String FILE_DIR_CN = "china";
    public static final String FILE_DIR_EN = "english";
    public static final String FILE_DIR_JP = "japan";
    public static final String FILE_DIR_RU = "russian";
    public static final String FILE_DIR_TH = "thailand";
    public static final String FILE_DIR_VN = "vietnam";
    public static final String FILE_DIR_PT = "portugal";
    public static final String FILE_DIR_AR = "arab";
    public static final String FILE_DIR_KO = "korea";

    public static final String FILE_DIR_DE = "germany";
    public static final String FILE_DIR_FR = "france";
    public static final String FILE_DIR_PL = "poland";
    public static final String FILE_DIR_ES = "spain";
    public static final String FILE_DIR_IT = "italy";
    public static final String FILE_DIR_TR = "turkey";
    public static final String FILE_DIR_ID = "indonesia";
    public static final String FILE_DIR_MS = "malaysia";


    /**
     * Filled by initFileDirMapping; its 18 keys are exactly the codes setCurrentLanguage accepts.
     */
    protected static final Map<String, String> LANG_FILE_DIR_MAPPING = new HashMap<>();

    /**
     * Each equals an internal code, SPEC_LANG_HK being LANG_TW, so the spec map maps every code to
     * itself except where initSpecLangMapping picks SPEC_LANG_JA.
     */
    public static final String SPEC_LANG_HK = LANG_TW;
    public static final String SPEC_LANG_CN = LANG_CN;
    public static final String SPEC_LANG_EN = LANG_EN;
    public static final String SPEC_LANG_JP = LANG_JP;
    public static final String SPEC_LANG_JA = LANG_JA;
    public static final String SPEC_LANG_RU = LANG_RU;
    public static final String SPEC_LANG_TH = LANG_TH;
    public static final String SPEC_LANG_VN = LANG_VN;
    public static final String SPEC_LANG_PT = LANG_PT;
    public static final String SPEC_LANG_AR = LANG_AR;
    public static final String SPEC_LANG_TR = LANG_TR;
    public static final String SPEC_LANG_ID = LANG_ID;

    public static final String SPEC_LANG_DE = LANG_DE;
    public static final String SPEC_LANG_FR = LANG_FR;
    public static final String SPEC_LANG_PL = LANG_PL;
    public static final String SPEC_LANG_ES = LANG_ES;

    public static final String SPEC_LANG_MS = LANG_MS;
    public static final String SPEC_LANG_KO = LANG_KO;
    public static final String SPEC_LANG_IT = LANG_IT;

    protected static final Map<String, String> SPEC_LANG_MAPPING = new HashMap<>();
    protected static String sCurrentLanguage;
    protected static String sDefaultLanguage;

    public static String getCurrentLanguage() {
        return sCurrentLanguage;
    }

    /**
     * Example: current "jp" gives "ja" if the department was "hw1" at init, else "jp"; any mapped
     * value that Ut.isStringEmpty rejects is replaced with LANG_EN.
     */
    public static String getCurrentSpecLang() {
        String specLang = SPEC_LANG_MAPPING.get(sCurrentLanguage);
        if (Ut.isStringEmpty(specLang))
            specLang = LANG_EN;
        return specLang;
    }

    public static String getDefaultLanguage() {
        return sDefaultLanguage;
    }

    public static String getLanguageFileDir(String language) {
        // A lookup that Ut.isStringEmpty rejects is retried with sDefaultLanguage; the argument is
        // not passed through transformLanguage, so "hk" or "ja" do not match the keys "zh_tw" or
        // "jp" here.
        String dir = LANG_FILE_DIR_MAPPING.get(language);
        if (Ut.isStringEmpty(dir)) {
            dir = LANG_FILE_DIR_MAPPING.get(sDefaultLanguage);
        }
        return dir;
    }

    public static void init(Context context) {
        try {
            // The cast needs PlatLanguage to extend Language, and that class decides which
            // versions of the four protected steps run.
            Language lang = (Language) PlatLanguage.class.getConstructor().newInstance();
            // setDefaultLanguage must precede initCurrentLanguage, whose fallback copies
            // sDefaultLanguage; an exception in any step is caught below and the steps after it do
            // not run.
            lang.initFileDirMapping();
            lang.initSpecLangMapping();
            lang.setDefaultLanguage();
            lang.initCurrentLanguage(context);
        } catch (Exception e) {
        }
    }

    public static boolean setCurrentLanguage(Context context, String language) {
        if (Ut.isStringEmpty(language))
            return false;
        // Example: " HK " becomes "hk", transformLanguage gives "zh_tw", a key, so it is stored
        // and true returned; "vi" is not a key, so false is returned and sCurrentLanguage is
        // unchanged.
        language = language.trim().toLowerCase();

        // 先检查是否是旧的语言值，转为新的
        language = transformLanguage(language);
        // 只有支持的语言才进行设置
        if (!LANG_FILE_DIR_MAPPING.containsKey(language))
            return false;
        sCurrentLanguage = language;
        Ut.setStringParam(context, SP_NAME, KEY_LANGUAGE, sCurrentLanguage);
        return true;
    }

    public static String transSdkLanguageToInternational(String sdkLanguage) {

        // Each test checks the unchanged argument, so at most one rule applies; other values,
        // including null, return unchanged with their case, e.g. "EN" stays "EN" while "JP"
        // becomes "ja".
        String language = sdkLanguage;
        // 日语，新的是“ja”, 旧的是“jp”
        if ("jp".equalsIgnoreCase(sdkLanguage))
            language = "ja";

        // 越语，新的是“vi”, 旧的是“vn”
        if ("vn".equalsIgnoreCase(sdkLanguage))
            language = "vi";

        // 繁体中文，新的是“zh-tw”，旧的是“zh_tw”;
        if ("zh_tw".equalsIgnoreCase(sdkLanguage))
            language = "zh-tw";

        // 简体中文，新的是“zh-cn”，旧的是“zh_cn”;
        if ("zh_cn".equalsIgnoreCase(sdkLanguage))
            language = "zh-cn";

        return language;
    }

    /**
     * Matching ignores case and null is returned as is; the Japanese rule runs opposite to
     * transSdkLanguageToInternational, turning "ja" into "jp".
     */
    protected static String transformLanguage(String language) {
        // 兼容老的语言值，这里进行一次转换
        // 繁体中文，新的是“zh_tw”，旧的是“hk”
        if (LANG_TW_OLD.equalsIgnoreCase(language))
            return LANG_TW;

        // 简体中文，新的是“zh_cn”，旧的是“cn”
        if (LANG_CN_OLD.equalsIgnoreCase(language))
            return LANG_CN;

        // 印尼语, 新的是“id”，旧的是“in”
        if (LANG_ID_OLD.equalsIgnoreCase(language))
            return LANG_ID;

        // 日语内部统一使用“jp”
        if (LANG_JA.equalsIgnoreCase(language))
            return LANG_JP;

        return language;
    }

    protected void initCurrentLanguage(Context context) {
        // The value read is lowercased but not trimmed, transformed or checked against
        // LANG_FILE_DIR_MAPPING, so an unsupported stored value becomes current as is.
        String language = Ut.getStringParam(context, SP_NAME, KEY_LANGUAGE, "");
        if (Ut.isStringEmpty(language)) {
            sCurrentLanguage = sDefaultLanguage;
        } else {
            sCurrentLanguage = language.toLowerCase();
        }
    }

    protected void initFileDirMapping() {
        LANG_FILE_DIR_MAPPING.put(LANG_TW, FILE_DIR_HK);
        LANG_FILE_DIR_MAPPING.put(LANG_CN, FILE_DIR_CN);
        LANG_FILE_DIR_MAPPING.put(LANG_EN, FILE_DIR_EN);
        LANG_FILE_DIR_MAPPING.put(LANG_JP, FILE_DIR_JP);
        LANG_FILE_DIR_MAPPING.put(LANG_RU, FILE_DIR_RU);
        LANG_FILE_DIR_MAPPING.put(LANG_TH, FILE_DIR_TH);
        LANG_FILE_DIR_MAPPING.put(LANG_VN, FILE_DIR_VN);
        LANG_FILE_DIR_MAPPING.put(LANG_PT, FILE_DIR_PT);
        LANG_FILE_DIR_MAPPING.put(LANG_AR, FILE_DIR_AR);
        LANG_FILE_DIR_MAPPING.put(LANG_TR, FILE_DIR_TR);
        LANG_FILE_DIR_MAPPING.put(LANG_ID, FILE_DIR_ID);

        LANG_FILE_DIR_MAPPING.put(LANG_DE, FILE_DIR_DE);
        LANG_FILE_DIR_MAPPING.put(LANG_FR, FILE_DIR_FR);
        LANG_FILE_DIR_MAPPING.put(LANG_PL, FILE_DIR_PL);
        LANG_FILE_DIR_MAPPING.put(LANG_ES, FILE_DIR_ES);
        LANG_FILE_DIR_MAPPING.put(LANG_MS, FILE_DIR_MS);

        LANG_FILE_DIR_MAPPING.put(LANG_KO, FILE_DIR_KO);
        LANG_FILE_DIR_MAPPING.put(LANG_IT, FILE_DIR_IT);
    }

    protected void initSpecLangMapping() {
        // WelvarenLocalConfig.sDepartment is read only here, so a department set after init does
        // not change the Japanese entry until init runs again.
        SPEC_LANG_MAPPING.put(LANG_TW, SPEC_LANG_HK);
        SPEC_LANG_MAPPING.put(LANG_CN, SPEC_LANG_CN);
        SPEC_LANG_MAPPING.put(LANG_EN, SPEC_LANG_EN);
        // hw1 部门的日语使用“ja”，其他使用“jp”
        if ("hw1".equals(WelvarenLocalConfig.sDepartment)) {
            SPEC_LANG_MAPPING.put(LANG_JP, SPEC_LANG_JA);
        } else {
            SPEC_LANG_MAPPING.put(LANG_JP, SPEC_LANG_JP);
        }
        SPEC_LANG_MAPPING.put(LANG_RU, SPEC_LANG_RU);
        SPEC_LANG_MAPPING.put(LANG_TH, SPEC_LANG_TH);
        SPEC_LANG_MAPPING.put(LANG_VN, SPEC_LANG_VN);
        SPEC_LANG_MAPPING.put(LANG_PT, SPEC_LANG_PT);
        SPEC_LANG_MAPPING.put(LANG_AR, SPEC_LANG_AR);
        SPEC_LANG_MAPPING.put(LANG_TR, SPEC_LANG_TR);
        SPEC_LANG_MAPPING.put(LANG_ID, SPEC_LANG_ID);

        SPEC_LANG_MAPPING.put(LANG_DE, SPEC_LANG_DE);
        SPEC_LANG_MAPPING.put(LANG_FR, SPEC_LANG_FR);
        SPEC_LANG_MAPPING.put(LANG_PL, SPEC_LANG_PL);
        SPEC_LANG_MAPPING.put(LANG_ES, SPEC_LANG_ES);
        SPEC_LANG_MAPPING.put(LANG_MS, SPEC_LANG_MS);

        SPEC_LANG_MAPPING.put(LANG_KO, SPEC_LANG_KO);
        SPEC_LANG_MAPPING.put(LANG_IT, SPEC_LANG_IT);
    }

    protected void setDefaultLanguage() {
        // 不同区域，默认使用不同语言
        if (Region.isKoreanArea()) {
            sDefaultLanguage = LANG_KO;
        } else if (Region.isJapanArea()) {
            sDefaultLanguage = LANG_JP;
        } else if (Region.isVietnamArea()) {
            sDefaultLanguage = LANG_VN;
        } else if (Region.isHKArea()) {
            sDefaultLanguage = LANG_TW;
        } else if (Region.isRussiaArea()) {
            sDefaultLanguage = LANG_RU;
        } else {
            sDefaultLanguage = LANG_EN;
        }
    }
}
