/*
 * Holds decoded bitmaps in memory keyed by URL, evicting the least recently used entries once
 * their total byte count passes one eighth of the process heap limit.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapMemoryCache {
    private final LruCache<String, Bitmap> lruCache;


    public BitmapMemoryCache(){
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        lruCache = new LruCache<String,Bitmap>(maxSize){
            // 按图片字节数计算缓存大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String url){
        return lruCache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap){

        // Null bitmaps are skipped, since LruCache.put rejects null values.
        if(bitmap != null) {
            // 直接放入LruCache，由LruCache自动管理内存
            lruCache.put(url, bitmap);
        }
    }
}
