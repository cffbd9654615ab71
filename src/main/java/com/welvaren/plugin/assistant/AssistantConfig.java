package com.welvaren.plugin.assistant;

/**
 * The SDK department folder the plugin ships for; "hw1" uses the language code "ja" for
 * Japanese.
 */
public class AssistantConfig {
	public static String sdkDir = "";
}
