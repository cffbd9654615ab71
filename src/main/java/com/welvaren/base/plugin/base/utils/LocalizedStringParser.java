/*
 * Picks one language's text out of a single string in which language codes and texts alternate,
 * joined by a separator. getLocalizedString builds a code-to-text map through splitParams, then
 * looks up the current language from Language in lower case.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public class LocalizedStringParser {

    /**
     * 按当前语言从多语言配置串中取出相应的字符串
     */
    public static String getLocalizedString(Context context, String value, String splitTag) {

        if (context == null) {
            return value;
        }

        // Null or empty input, or input without the separator, is returned unchanged, so plain
        // single-language strings pass through.
        if (!Ut.isStringEmpty(value)) {
            if (value.contains(splitTag)) {
                Map<String, String> paramMap = splitParams(value, splitTag);
                if (paramMap != null) {
                    String language = Language.getCurrentLanguage();
                    Ut.logBaseI("ParseUtil", "language" + language);
                    // Only the language is lowercased, so the codes inside the string must already
                    // be lowercase. For example, "en##Hi##zh##Ni" with tag "##" and language "ZH"
                    // gives "Ni", "fr" gives "Hi", and with no "en" entry the result is null.
                    String key = language.toLowerCase();
                    Ut.logBaseI("ParseUtil", "paramMap" + paramMap.toString() + ",language:" + language + ",key"
                            + ":" + key);
                    String strValue = paramMap.get(key.toLowerCase());
                    // 当前语言没有配置时回退到英文
                    if (TextUtils.isEmpty(strValue)) {
                        strValue = paramMap.get("en");
                    }
                    return strValue;
                }
                return value;
            }
        }

        return value;
    }

    static Map<String, String> splitParams(String text, String splitTag) {
        Map<String, String> infoMap = new HashMap<String, String>();
        if (!Ut.isStringEmpty(text) && text.contains(splitTag)) {

            // 取出参数对
            String[] infos = text.split(splitTag);

            // Pieces are read in pairs (even index as key, next as value); an odd last piece is
            // ignored and a repeated key keeps its later value.
            for (int i = 0; i + 1 < infos.length; i++) {
                String key = infos[i];
                i++;
                String value = infos[i];
                infoMap.put(key, value);
            }
        } else {
            return null;
        }

        return infoMap;
    }

}
