package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/** A share target family (facebook, line, twitter): its targets and how to share to them. */
public interface FNShareApi {
	void init(Activity activity);

	void release(Activity activity);

	List<String> getSurportList();

	boolean isSurport(String to);

	boolean checkShare(String to);

	void share(Activity activity, String to, FNShareItem item, FNShareListener listener);

	String getName(String to);

	Bitmap getIcon(String to);
}
