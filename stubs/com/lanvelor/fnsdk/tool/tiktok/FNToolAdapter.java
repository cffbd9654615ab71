// Stand-in for the TikTok tool plugin: its presence switches TikTok events on (TikTokEntry.hasEventLibs); the events go to the TikTok SDK stand-in.
package com.lanvelor.fnsdk.tool.tiktok;

public class FNToolAdapter {
}
