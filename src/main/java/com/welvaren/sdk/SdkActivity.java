/*
 * Wraps one of two handler objects in a real Android activity. onCreate picks a handler, and every
 * later callback calls super first and then forwards to it. Permission results and the back key go
 * only to the base handler.
 */
package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.base.plugin.base.proxy.SdkHandleActivity;

/**
 * The SDK's activity. The intent's "_ssjj_from_" extra picks the handler: "assistant" goes to the
 * assistant's SdkHandleActivity, anything else to the base one (which serves "base").
 */
public class SdkActivity extends Activity {

    /**
     * Exactly one of these fields is set in onCreate, and the other stays null for the activity's
     * life. That is why every forwarder checks both.
     */
    private SdkHandleActivity baseHandler;
    private com.welvaren.plugin.assistant.sdk.assistant.SdkHandleActivity assistantHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Calling equalsIgnoreCase on the literal makes a missing extra safe: null gives false, so
        // the base handler is used. "Assistant" or "ASSISTANT" still picks the assistant handler.
        if (intent != null && "assistant".equalsIgnoreCase(intent.getStringExtra("_ssjj_from_"))) {
            assistantHandler = new com.welvaren.plugin.assistant.sdk.assistant.SdkHandleActivity(this);
            assistantHandler.onCreate(savedInstanceState);
        } else {
            baseHandler = new SdkHandleActivity(this);
            baseHandler.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (baseHandler != null) baseHandler.onStart();
        if (assistantHandler != null) assistantHandler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (baseHandler != null) baseHandler.onRestart();
        if (assistantHandler != null) assistantHandler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseHandler != null) baseHandler.onResume();
        if (assistantHandler != null) assistantHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseHandler != null) baseHandler.onPause();
        if (assistantHandler != null) assistantHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (baseHandler != null) baseHandler.onStop();
        if (assistantHandler != null) assistantHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseHandler != null) baseHandler.onDestroy();
        if (assistantHandler != null) assistantHandler.onDestroy();
    }

    /**
     * The handler picked in onCreate is kept. A new intent whose "_ssjj_from_" differs is still
     * passed to that same handler.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (baseHandler != null) baseHandler.onNewIntent(intent);
        if (assistantHandler != null) assistantHandler.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (baseHandler != null) baseHandler.onConfigurationChanged(newConfig);
        if (assistantHandler != null) assistantHandler.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (baseHandler != null) baseHandler.onActivityResult(requestCode, resultCode, data);
        if (assistantHandler != null) assistantHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the base handler receives permission results. In an assistant session the results reach
     * only super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (baseHandler != null) baseHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The condition short-circuits, so in an assistant session (baseHandler null) the back key
        // always falls through to super. When the base handler returns true, the activity stays
        // open.
        if (baseHandler != null && baseHandler.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
