/*
 * Supplies the platform's event behavior to the shared event adapter through a lazily created
 * singleton.
 */
package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.event.EventBehavior;

public class PlatEventAdapter extends BaseEventAdapterImpl {

    private static final String TAG = "PlatEventAdapterImpl";

    private static volatile PlatEventAdapter sInstance;

    public static PlatEventAdapter getInstance() {
        // The volatile field lets this unlocked read skip the lock once the instance exists, and
        // the second check inside the lock stops two threads from both constructing it.
        if (sInstance == null) {
            synchronized (PlatEventAdapter.class) {
                if (sInstance == null) {
                    sInstance = new PlatEventAdapter();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EventBehavior getEventBehavior() {
        return new PlatEventBehavior();
    }

}
