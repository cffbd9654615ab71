package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.DefaultEventTracker;

/**
 * The platform's event behaviour: the default tracker's events.
 */
public class PlatEventBehavior extends DefaultEventTracker {
}
