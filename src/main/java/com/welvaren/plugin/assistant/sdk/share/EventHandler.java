/*
 * Passes activity callbacks (result, create and new intent) to the handlers in one static list, in
 * list order. Dispatch stops at the first handler whose hasHandle() is true, and that handler's
 * result is returned. If no handler claims the event, or the list is empty, each dispatcher
 * returns true. Both the constructor and getInstance replace the static instance and list, so
 * dispatch always uses the list created last.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.log.Logger;

import java.util.ArrayList;

public class EventHandler implements IEventHandler {

    /**
     * Static, so every EventHandler shares one current instance and one handler list.
     */
    private static IEventHandler mEventHandler = null;
    private static ArrayList<IEventHandler> mEventHandlerList = null;

    public EventHandler() {
        mEventHandler = this;
        mEventHandlerList = new ArrayList<IEventHandler>();
    }

    public static IEventHandler getInstance() {
        if (mEventHandler == null) {
            mEventHandler = new EventHandler();
            mEventHandlerList = new ArrayList<IEventHandler>();
        }
        return mEventHandler;
    }

    @Override
    public boolean doOnActivityResult(int requestCode, int resultCode, Intent data) {
    	Logger.b("EventHandler", "doOnActivityResult(), intent = " + data 
    			+ "\n intent.getExtras() = " + (data == null ? null : data.getExtras()));
        for (IEventHandler handler : mEventHandlerList) {
            // Handlers before the claiming one still receive the callback; their results are
            // discarded.
            boolean tmpIsProcess = handler.doOnActivityResult(requestCode, resultCode, data);
            // 第一个声明已处理的handler决定返回值
            if (handler.hasHandle()) {
                return tmpIsProcess;
            }
        }
        
        // When nothing claimed the event, it is still reported as processed.
        return true;
    }

    @Override
    public boolean doOnCreate(Context context, Intent data, Bundle savedInstanceState) {
    	// data must be non-null here, since the log line reads its extras directly.
    	Logger.b("EventHandler", "doOnCreate(), intent = " + data 
    			+ "\n intent.getExtras() = " + data.getExtras());
        for (IEventHandler handler : mEventHandlerList) {
            boolean tmpIsProcess = handler.doOnCreate(context, data, savedInstanceState);
            if (handler.hasHandle()) {
                return tmpIsProcess;
            }
        }
        return true;
    }


    @Override
    public boolean doOnNewIntent(Intent data) {
    	// Same precondition as doOnCreate: data is dereferenced while logging.
    	Logger.b("EventHandler", "doOnNewIntent(), intent = " + data 
    			+ "\n intent.getExtras() = " + data.getExtras());
        for (IEventHandler handler : mEventHandlerList) {
            boolean tmpIsProcess = handler.doOnNewIntent(data);
            if (handler.hasHandle()) {
                return tmpIsProcess;
            }
        }
        
        return true;
    }
    
    @Override
    public boolean hasHandle() {
        // Always claims the event, so any dispatcher holding this handler in its list stops at it.
        return true;
    }
}
