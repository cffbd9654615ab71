package com.welvaren.plugin.assistant.sdk.assistant.data;

/**
 * Notice page; showCount -1 always, 0 never, else at most that many shows per notice, within
 * startTime..endTime (ms).
 */
public class NoticeData {
	public String url;
	public int id;
	public long updateTime;
	public int showCount;
	public long startTime;
	public long endTime;
}
