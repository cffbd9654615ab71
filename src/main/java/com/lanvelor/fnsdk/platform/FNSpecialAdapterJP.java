package com.lanvelor.fnsdk.platform;

/** The game's special adapter, created by MainActivity by name. */
public class FNSpecialAdapterJP extends FNSpecialAdapterHW {
	@Override
	String getRegion() {
		return FNConfigJP.REGION;
	}
}
