/*
 * Constructing an instance overwrites the base class's static event names, so the new names apply
 * to every reader of EventNames from then on.
 */
package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.EventNames;

/**
 * @Description:事件名称
 */

public class PlatEventConstants extends EventNames {


    public PlatEventConstants() {
        EventNames.sInstallEvent = "own_Install";
        EventNames.sCreateRoleEvent = "Create role";
        EventNames.sInstallRetentionEvent = "retention";
        EventNames.sGameTimeEvent = "game_time";
    }
}
