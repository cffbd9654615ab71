package com.welvaren.net;

/** Helper's user-facing texts; the text is shown as written. */
final class LocaleStrings {
    static String get(String text) {
        return text;
    }
}
