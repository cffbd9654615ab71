package com.veltevio.game;

import android.os.Looper;

import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.net.ApiUrls;

import backend.BackendServer;
import backend.InitApi;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J1: the game's init runs the SDK's start against the backend stand-in and answers the game. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void initFetchesTheGameConfigAndAnswersTheGame() throws Exception {
        BackendServer backend = BackendServer.start();
        final List<String> js = new CopyOnWriteArrayList<>();
        Cocos2dxJavascriptJavaBridge.setListener(new Cocos2dxJavascriptJavaBridge.Listener() {
            @Override
            public void onEval(String line) {
                js.add(line);
            }
        });
        System.setProperty("welvaren.backend.url", backend.baseUrl());
        String replenishUrl = backend.baseUrl() + "replenish";
        InitApi.GAME_CONFIG.put("re_p_url", replenishUrl);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            NativeCaller.call("{\"func\":\"init\",\"params\":{}}");
            InitConfigManager config = InitConfigManager.getInstance();
            for (int i = 0; i < 1000 && (js.isEmpty() || !replenishUrl.equals(config.getReplenishUrl())); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("[g_nativeCaller.callback('{\"func\":\"init\",\"code\":1,\"msg\":\"init succ\",\"params\":{}}');]",
                    js.toString());
            assertEquals(backend.baseUrl() + "api/game/config", ApiUrls.sGameConfigUrl);
            assertEquals(replenishUrl, config.getReplenishUrl());
        } finally {
            InitApi.GAME_CONFIG.put("re_p_url", "");
            System.clearProperty("welvaren.backend.url");
            Cocos2dxJavascriptJavaBridge.setListener(null);
            backend.stop();
        }
    }
}
