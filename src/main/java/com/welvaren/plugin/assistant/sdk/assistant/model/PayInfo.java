package com.welvaren.plugin.assistant.sdk.assistant.model;

public class PayInfo {
	public int money;
}
