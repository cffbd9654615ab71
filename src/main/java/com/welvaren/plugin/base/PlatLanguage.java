/*
 * Before the base class picks the current language, copies a non-empty stored region into the
 * language preference, so the region overrides any earlier language choice.
 */
package com.welvaren.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

public class PlatLanguage extends Language {

    @Override
    protected void initCurrentLanguage(Context context) {
        String region = Ut.getStringParam(context, "_region_", "region", "");
        if (!Ut.isStringEmpty(region)) {
            Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", region);
        }
        super.initCurrentLanguage(context);
    }

}
