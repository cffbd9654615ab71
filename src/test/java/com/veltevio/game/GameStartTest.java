package com.veltevio.game;

import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.net.ApiUrls;

import backend.InitApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's init runs the SDK's start against the backend stand-in and answers the game. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void initFetchesTheGameConfigAndAnswersTheGame() throws Exception {
        // Built without start() so the config can be changed before init fetches it.
        GameHarness game = new GameHarness();
        String replenishUrl = game.backend.baseUrl() + "replenish";
        InitApi.GAME_CONFIG.put("re_p_url", replenishUrl);
        assertEquals("{\"func\":\"init\",\"code\":1,\"msg\":\"init succ\",\"params\":{}}", game.init().toString());
        // init() took its own answer out, so an empty list means nothing else was answered.
        assertTrue(game.answers.isEmpty());
        assertEquals(game.backend.baseUrl() + "api/game/config", ApiUrls.sGameConfigUrl);
        assertEquals(replenishUrl, InitConfigManager.getInstance().getReplenishUrl());
    }
}
