package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/** The game's adapter, created by MainActivity by name. */
public class FNAdapterJP extends FNAdapterHW {
	public FNAdapterJP() {
		super();
	}

	@Override
	protected String getGameId() {
		return FNConfigJP.GAME_ID;
	}

	@Override
	protected String getPlatformId() {
		return FNConfigJP.PLATFORM_ID;
	}

	@Override
	protected String getPlatformTag() {
		return FNConfigJP.PLATFORM_TAG;
	}

	@Override
	protected String getFNConfigClassName() {
		return FNConfigJP.class.getName();
	}

	@Override
	protected String getGooglePublicKey() {
		return FNConfigJP.GOOGLE_PUBLIC_KEY;
	}

	@Override
	protected String getClientKey() {
		return FNConfigJP.CLIENT_KEY;
	}

	@Override
	protected String getClientId() {
		return FNConfigJP.CLIENT_ID;
	}

	@Override
	protected boolean isDebug() {
		return false;
	}

	/** The game has no third-party SDK of its own to start. */
	@Override
	protected void initThirdSDK(Activity activity, SsjjFNInitListener initListener) {
		if (initListener != null) initListener.onSucceed();
	}

	@Override
	protected boolean isNotCallbackIfAccountSame() {
		return false;
	}

	@Override
	protected boolean isUnion() {
		return false;
	}

	@Override
	protected String getRegion() {
		return FNConfigJP.REGION;
	}

	@Override
	protected void initLang() {
		new SsjjFNLangJP().afterInit();
	}

	@Override
	protected boolean isUseAssistant() {
		return true;
	}

	/** No FN order server: the order goes to the SDK's own server. */
	@Override
	protected boolean needAccessFNServer() {
		return false;
	}
}
