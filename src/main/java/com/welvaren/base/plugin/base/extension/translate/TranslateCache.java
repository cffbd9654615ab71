/*
 * Caches translation results under an MD5 key built from pattern, source language and text, in two
 * levels: a 100-entry in-memory LruCache in front of SharedPreferences, where each entry is stored
 * as a JSON string. A JSON array under "cache_keys" records the stored keys from oldest to newest
 * write, and put uses it to drop the oldest 60 from disk once 300 are recorded. init must run with
 * a non-null Context first; until then get and getBatch return null or an empty result, and put
 * and putBatch do nothing. Entries older than five days count as misses and are deleted when get
 * finds them. getBatch and putBatch apply the same lookup and store to JSON arrays of objects
 * carrying a "text" field.
 */
package com.welvaren.base.plugin.base.extension.translate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LruCache;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateCache {
    private static final String TAG = "TranslateCache";

    private static final String PREFS_NAME = "translate_cache_prefs";
    private static final String KEY_CACHE_COUNT = "cache_keys";
    private static final int MAX_CACHE_COUNT = 300;
    private static final int CLEANUP_COUNT = 60;
    private static final long EXPIRE_TIME = 5 * 24 * 60 * 60 * 1000L;

    /**
     * The enum constant builds the single instance when the enum is first used, and the JVM's
     * class initialization makes that happen once even across threads.
     */
    private enum SingletonHolder {
        INSTANCE;
        private TranslateCache instance;
        SingletonHolder(){
            this.instance = new TranslateCache();
        }
        public TranslateCache getCache(){
            return instance;
        }
    }

    /**
     * Stays null until init succeeds, and the public methods use it as their "initialized" check.
     */
    private Context context;
    private SharedPreferences prefs;

    /**
     * Bounded by entry count only. Keys that trimOldEntries drops from disk can still be served
     * from here until they expire or are pushed out.
     */
    private LruCache<String, CacheEntry> memoryCache = new LruCache<>(100);

    private TranslateCache() {
    }

    public static TranslateCache getInstance() {
        return SingletonHolder.INSTANCE.getCache();
    }

    /**
     * timestamp is the epoch-millisecond time of the put that created the entry.
     */
    public static class CacheEntry {
        public String result;
        public String ext;
        public long timestamp;

        public CacheEntry(String result, String ext, long timestamp) {
            this.result = result;
            this.ext = ext;
            this.timestamp = timestamp;
        }

        public String toJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("result", result);
                json.put("ext", ext);
                json.put("timestamp", timestamp);
                return json.toString();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Missing fields default to "" and 0. A timestamp of 0 makes the entry count as expired at
         * once. Unparseable input gives null.
         */
        public static CacheEntry fromJson(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return new CacheEntry(
                        json.optString("result", ""),
                        json.optString("ext", ""),
                        json.optLong("timestamp", 0)
                );
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * EXPIRE_TIME is 5*24*60*60*1000 = 432,000,000 ms. Because the test is strict, an entry
         * exactly that old is still valid.
         */
        public boolean isExpired() {
            long currentTime = System.currentTimeMillis();
            return (currentTime - timestamp) > EXPIRE_TIME;
        }
    }

    /**
     * Only the first call with a non-null context takes effect, and later calls are ignored. The
     * application context is kept, not the one passed in.
     */
    public void init(Context context) {
        if (this.context == null && context != null){
            this.context = context.getApplicationContext();
            this.prefs = this.context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        }
    }

    /**
     * Example: pattern "", fromLang "en" and text "Hello" hash the string "|en|Hello". A pattern
     * that Ut.isStringEmpty reports empty is replaced by "" first.
     */
    private String buildKey(String pattern,String fromLang, String text) {
        if(Ut.isStringEmpty(pattern)){
            pattern = "";
        }
        return Ut.md5(pattern+"|" + fromLang + "|" + text);
    }

    public CacheEntry get(String pattern,String fromLang, String text) {
        if (context == null) return null;

        String key = buildKey(pattern,fromLang, text);

        CacheEntry entry = memoryCache.get(key);
        // An expired memory entry is not returned; the lookup falls through to disk.
        if (entry != null && !entry.isExpired()) {
            Ut.logBaseI(TAG, "命中内存缓存: " + key);
            return entry;
        }
        String jsonStr = prefs.getString(key, null);
        if (jsonStr != null) {
            try {
                entry = CacheEntry.fromJson(jsonStr);
                // A disk hit is copied into memory. A stale or unparseable entry is removed from
                // memory, from disk and from the key list, so the next lookup skips disk.
                if (entry != null && !entry.isExpired()) {
                    Ut.logBaseI(TAG, "命中磁盘缓存: " + key);
                    memoryCache.put(key, entry);
                    return entry;
                } else {
                    removeEntry(key);
                }
            } catch (Exception e) {
                Ut.logBaseE(TAG, "解析缓存失败: " + e.getMessage());
            }
        }

        return null;
    }

    public void put(String pattern,String fromLang, String text, String result, String ext) {
        if (context == null) return;

        String key = buildKey(pattern,fromLang, text);
        CacheEntry entry = new CacheEntry(result, ext, System.currentTimeMillis());

        // Memory is written before disk, so the entry is readable here even if the disk write
        // below throws.
        memoryCache.put(key, entry);

        try {
            // Trimming runs before this key is recorded, so the list never goes past
            // MAX_CACHE_COUNT plus one.
            trimOldEntries();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, entry.toJson());
            // recordKey writes the key list through its own editor, separate from the editor that
            // holds the entry.
            recordKey(key);
            editor.apply();
            Ut.logBaseI(TAG, "保存缓存: " + key);
        } catch (Exception e) {
            Ut.logBaseE(TAG, "保存缓存失败: " + e.getMessage());
        }
    }

    /**
     * hits and misses keep their input order but not their original positions, so a caller cannot
     * line a hit up with its source index from this object alone.
     */
    public static class BatchResult {
        public JSONArray hits = new JSONArray();      // 命中的结果
        public JSONArray misses = new JSONArray();    // 未命中的结果（需要服务端处理）
        public boolean allHit = false;                // 是否全部命中
        public boolean needFetch = false;             // 是否需要请求服务端
    }

    public BatchResult getBatch(String pattern, String fromLang, String jsonArray) {
        BatchResult result = new BatchResult();
        if (context == null) return result;

        try {
            JSONArray array = new JSONArray(jsonArray);
            JSONArray missedArray = result.misses;  // 本次未命中的
            JSONArray hitArray = result.hits;

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String text = item.optString("text", "");

                // Items with empty text fall into neither list but still count toward
                // array.length(). Example: for [{"text":"a"},{"text":""}] with "a" cached, hits
                // has 1, misses 0 and allHit is true.
                if (Ut.isStringEmpty(text)) continue;

                CacheEntry entry = get(pattern, fromLang, text);

                if (entry != null) {
                    try {
                        // putBatch stores whole result objects, which parse back here. A plain
                        // string result is wrapped as {"text": result} instead.
                        JSONObject translated = new JSONObject(entry.result);
                        hitArray.put(translated);
                    } catch (Exception e) {
                        JSONObject wrapper = new JSONObject();
                        wrapper.put("text", entry.result);
                        hitArray.put(wrapper);
                    }
                } else {
                    missedArray.put(item);
                }
            }

            // These flags are set only after the loop. If parsing throws, both stay false while
            // hits and misses keep whatever was gathered before the failure.
            result.needFetch = missedArray.length() > 0;
            result.allHit = (missedArray.length() == 0 && array.length() > 0);

            Ut.logBaseI(TAG, "批量缓存查询: 总数=" + array.length()
                    + ", 命中=" + hitArray.length()
                    + ", 未命中=" + missedArray.length());

        } catch (Exception e) {
            Ut.logBaseE(TAG, "批量获取缓存失败: " + e.getMessage());
        }

        return result;
    }

    public void putBatch(String pattern, String fromLang, String jsonArray, String originText, String ext) {
        if (context == null) return;

        try {
            JSONArray sourceArray = new JSONArray(jsonArray);
            JSONArray resultArray = new JSONArray(originText);

            // Source and result items are paired by index, so one missing item would shift every
            // pair after it. The batch is dropped instead.
            if (sourceArray.length() != resultArray.length()) {
                Ut.logBaseE(TAG, "批量保存缓存失败: 原文和译文数量不匹配");
                return;
            }

            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject sourceItem = sourceArray.getJSONObject(i);
                JSONObject resultItem = resultArray.getJSONObject(i);

                String sourceText = sourceItem.optString("text", "");
                String translatedText = resultItem.optString("text", "");

                if (!Ut.isStringEmpty(sourceText) && !Ut.isStringEmpty(translatedText)) {
                    // The whole result object is stored as the value, not just its text, so any
                    // extra fields come back from getBatch.
                    put(pattern, fromLang, sourceText, resultItem.toString(), ext);
                }
            }
        } catch (Exception e) {
            Ut.logBaseE(TAG, "批量保存缓存失败: " + e.getMessage());
        }
    }

    private void trimOldEntries() {
        try {
            String keysStr = prefs.getString(KEY_CACHE_COUNT, "[]");
            JSONArray keys = new JSONArray(keysStr);

            // Example: with 300 recorded keys, the first 60 (the oldest writes) are deleted from
            // disk and 240 remain. The caller then adds one, leaving 241. The memory cache is not
            // touched.
            if (keys.length() >= MAX_CACHE_COUNT) {
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < CLEANUP_COUNT && i < keys.length(); i++) {
                    String oldKey = keys.getString(i);
                    editor.remove(oldKey);
                    Ut.logBaseI(TAG, "清理旧缓存: " + oldKey);
                }

                JSONArray newKeys = new JSONArray();
                for (int i = CLEANUP_COUNT; i < keys.length(); i++) {
                    newKeys.put(keys.getString(i));
                }
                editor.putString(KEY_CACHE_COUNT, newKeys.toString());
                editor.apply();
            }
        } catch (Exception e) {
            Ut.logBaseE(TAG, "清理缓存失败: " + e.getMessage());
        }
    }

    private void removeEntry(String key) {
        memoryCache.remove(key);
        if (prefs != null) {
            prefs.edit().remove(key).apply();
            removeKey(key);
        }
    }

    private void recordKey(String key) {
        try {
            String keysStr = prefs.getString(KEY_CACHE_COUNT, "[]");
            JSONArray keys = new JSONArray(keysStr);

            // An existing occurrence is taken out before appending, so the list holds no
            // duplicates, and a key written again moves to the newest end.
            for (int i = 0; i < keys.length(); i++) {
                if (key.equals(keys.getString(i))) {
                    keys.remove(i);
                    break;
                }
            }

            keys.put(key);
            // apply updates the in-memory preferences at once, so the next read of KEY_CACHE_COUNT
            // in this process already sees this list.
            prefs.edit().putString(KEY_CACHE_COUNT, keys.toString()).apply();
        } catch (Exception e) {
            Ut.logBaseE(TAG, "添加缓存key失败: " + e.getMessage());
        }
    }

    private void removeKey(String key) {
        try {
            String keysStr = prefs.getString(KEY_CACHE_COUNT, "[]");
            JSONArray keys = new JSONArray(keysStr);
            JSONArray newKeys = new JSONArray();
            // Rebuilds the list without the given key, and leaves the order of the other keys
            // unchanged.
            for (int i = 0; i < keys.length(); i++) {
                String k = keys.getString(i);
                if (!key.equals(k)) {
                    newKeys.put(k);
                }
            }
            prefs.edit().putString(KEY_CACHE_COUNT, newKeys.toString()).apply();
        } catch (Exception e) {
            Ut.logBaseE(TAG, "移除缓存key失败: " + e.getMessage());
        }
    }

}
