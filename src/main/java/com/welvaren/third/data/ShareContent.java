package com.welvaren.third.data;

/**
 * What a share shows: a link, an image (URL or local path), and the title and text.
 */
public class ShareContent {
    public String title;
    public String description;
    public String imageUrl;
    public String link;
}
