/*
 * Normalizes image type text to a known extension listed in ImageFormat.
 */
package com.welvaren.utils.common.storage.media;

import com.welvaren.utils.common.storage.media.type.ImageFormat;

public class MediaFileUtils {

    /** The extension for an image type ("png", ".PNG", "jpeg", ...); "" when it is none. */
    public static String getImageExtension(String type) {
        if (type == null) {
            return "";
        }
        // For example, " .JPEG " becomes "jpeg", then "jpg", which is returned only if ImageFormat
        // lists it.
        String t = type.trim().toLowerCase();
        if (t.startsWith(".")) {
            t = t.substring(1);
        }
        if ("jpeg".equals(t)) {
            t = "jpg";
        }
        for (ImageFormat format : ImageFormat.values()) {
            if (format.getExtension().equals(t)) {
                return t;
            }
        }
        return "";
    }
}
