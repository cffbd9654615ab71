/*
 * Lets a share component take an activity's create, new-intent and result events, each returning a
 * boolean, and report hasHandle.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IEventHandler {
	boolean doOnActivityResult(int requestCode, int resultCode, Intent data);

	boolean doOnCreate(Context context, Intent data, Bundle savedInstanceState);

	boolean doOnNewIntent(Intent data);

	boolean hasHandle();
}
