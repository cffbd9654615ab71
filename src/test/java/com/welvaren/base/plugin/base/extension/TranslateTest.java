/*
 * Checks translation through the game calls, against a backend that returns each text prefixed
 * with its target in brackets, and then checks the TranslateCache rules directly.
 * ExtensionApi.TRANSLATIONS is read before and after a batch to show whether the backend was
 * asked.
 */
package com.welvaren.base.plugin.base.extension;

import backend.ExtensionApi;

import com.welvaren.base.plugin.base.extension.translate.TranslateCache;

import com.veltevio.game.GameHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Translate one text, then a batch that is half cached; the cache rules. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void singleThenHalfCachedBatch() throws Exception {
        GameHarness game = GameHarness.start();
        JSONObject one = game.call("hw_api_translateContent",
                "{\"hw_param_translate_content\":\"sun & sea\",\"hw_param_translate_target\":\"fr\",\"hw_param_translate_ext\":\"e1\"}");
        assertEquals(1, one.getInt("code"));
        assertEquals("[fr] sun & sea", one.getString("msg"));
        assertEquals("e1", one.getJSONObject("params").getString("hw_param_translate_ext"));

        // The text translated singly is now cached, so the first batch has one hit and one miss.
        // One backend request covers the miss, and cached hits come first in the merged list.
        int served = ExtensionApi.TRANSLATIONS.get();
        String batch = "{\"hw_param_translate_content\":[{\"text\":\"moon\"},{\"text\":\"sun & sea\"}],\"hw_param_translate_target\":\"fr\"}";
        JSONArray texts = new JSONArray(game.call("hw_api_translateBatch", batch).getString("msg"));
        assertEquals(served + 1, ExtensionApi.TRANSLATIONS.get());
        assertEquals("[fr] sun & sea", texts.getJSONObject(0).getString("text")); // the cached one first
        assertEquals("[fr] moon", texts.getJSONObject(1).getString("text"));

        // The repeat batch is served whole from the cache: the counter stays put and both texts
        // come back.
        texts = new JSONArray(game.call("hw_api_translateBatch", batch).getString("msg"));
        assertEquals(served + 1, ExtensionApi.TRANSLATIONS.get());
        assertEquals(2, texts.length());
    }

    @Test
    public void cacheKeysOnSourceAndTargetAndSplitsBatches() throws Exception {
        TranslateCache cache = TranslateCache.getInstance();
        cache.init(RuntimeEnvironment.getApplication());
        // Entries are keyed on source language, target and text. An empty source is a key of its
        // own, distinct from en.
        cache.put("", "de", "tree", "[de] tree", "x");
        assertEquals("[de] tree", cache.get("", "de", "tree").result);
        assertNull(cache.get("", "it", "tree"));
        assertNull(cache.get("en", "de", "tree"));

        // The empty text is dropped from both lists. One hit and one miss means a fetch is needed
        // and not all texts hit.
        TranslateCache.BatchResult split = cache.getBatch("", "de", "[{\"text\":\"tree\"},{\"text\":\"leaf\"},{\"text\":\"\"}]");
        assertTrue(split.needFetch);
        assertFalse(split.allHit);
        assertEquals("[{\"text\":\"[de] tree\"}]", split.hits.toString());
        assertEquals("[{\"text\":\"leaf\"}]", split.misses.toString());

        // A batch whose result count differs from its input (two texts, one result) stores
        // nothing. With matching counts, the text is stored under its source and target, and the
        // earlier tree entry makes the next batch an all-hit.
        cache.putBatch("", "de", "[{\"text\":\"leaf\"},{\"text\":\"root\"}]", "[{\"text\":\"[de] leaf\"}]", "");
        assertNull(cache.get("", "de", "leaf"));
        cache.putBatch("", "de", "[{\"text\":\"leaf\"}]", "[{\"text\":\"[de] leaf\"}]", "");
        assertTrue(cache.getBatch("", "de", "[{\"text\":\"tree\"},{\"text\":\"leaf\"}]").allHit);
    }
}
