package com.lanvelor.fnsdk.core.log2;

/** The channel's environment: the SDK's device id and the game's FN config class. */
public class ChannelEnv {
	public static String hwDeviceId = "";
	public static String configClass;
}
