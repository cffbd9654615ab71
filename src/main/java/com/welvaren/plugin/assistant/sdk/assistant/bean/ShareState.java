/*
 * A global flag for whether a share is in progress.
 */
package com.welvaren.plugin.assistant.sdk.assistant.bean;

public class ShareState {
	public static boolean isSharing = false;
}
