// Stand-in for the TikTok Business SDK (com.tiktok.appevents.base.EventName).
package com.tiktok.appevents.base;

public enum EventName {
    CREATE_ROLE, COMPLETE_TUTORIAL, INSTALL_APP, LAUNCH_APP, LOGIN, REGISTRATION
}
