package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareUtil {
	private static final int ICON_SIZE = 96;

	/** A plain icon in one solid colour per share target. */
	public static Bitmap getShareIcon(Activity activity, String to) {
		Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFF000000 | ((to == null ? 0 : to.hashCode()) & 0x7F7F7F));
		return icon;
	}
}
