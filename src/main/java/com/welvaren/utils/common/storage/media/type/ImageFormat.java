package com.welvaren.utils.common.storage.media.type;

/** The image file types the SDK writes, by file extension. */
public enum ImageFormat {
    JPG("jpg"), PNG("png"), WEBP("webp");

    private final String extension;

    ImageFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public static String getDefault() {
        return JPG.extension;
    }
}
