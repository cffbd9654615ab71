// Stand-in for the Cocos2d-x engine's JS bridge (org.cocos2dx.lib): evalString hands the JS line to the listener (console host or test).
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public interface Listener {
        void onEval(String js);
    }

    private static volatile Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void evalString(String js) {
        Listener listener = sListener;
        if (listener != null) listener.onEval(js);
    }
}
