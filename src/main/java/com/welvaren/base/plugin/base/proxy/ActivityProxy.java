/*
 * Base for objects that carry a host Activity's lifecycle. A subclass gets the host in its
 * constructor, reaches it through getActivity and overrides only the callbacks it needs, because
 * every default does nothing. The static helpers aim an intent at the SDK activity and tag it with
 * "_ssjj_from_" = "base" and the requested "_ssjj_action_", the two extras SdkHandleActivity reads
 * to choose a proxy.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ActivityProxy {
    private static final String TAG = ActivityProxy.class.getSimpleName();

    private Activity activity = null;

    public ActivityProxy(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    public static Intent createIntent(Context context, String action){
        Intent intent = new Intent();
        fillIntent(context, intent, action);
        return  intent;
    }
    /**
     * Changes the given intent in place. The target class is resolved inside the context's own
     * package, and any earlier values of the two extras are overwritten.
     */
    public static void fillIntent(Context context, Intent intent, String action){
        intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_action_", action);
    }
    /**
     * Exceptions from filling or starting are only printed, so the caller gets no signal when
     * nothing opened.
     */
    public static void openSdkActivity(Context context, Intent intent, String action) {
        try {
            fillIntent(context, intent, action);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onStop() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onNewIntent(Intent newIntent) {}

    /**
     * False reports the back press as not consumed, and SdkHandleActivity passes this value back
     * to its caller.
     */
    public boolean onBackPressed() {
        return false;
    }
    /**
     * True locks the host to portrait and false to landscape.
     */
    protected void setOrientation(boolean isVertical){
        this.activity.setRequestedOrientation(isVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
