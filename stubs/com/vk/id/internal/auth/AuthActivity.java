// Stand-in for VK ID (com.vk.id.internal.auth.AuthActivity): the VK account on this device authorizes at once, with an
// authorization code derived from the code challenge it was asked with.
package com.vk.id.internal.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.vk.id.VKID;

import java.util.UUID;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String challenge = getIntent().getStringExtra(VKID.EXTRA_CODE_CHALLENGE);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setResult(RESULT_OK, new Intent()
                .putExtra(VKID.EXTRA_CODE, "vkcode:" + challenge)
                .putExtra(VKID.EXTRA_DEVICE_ID, deviceId == null ? "vk-device" : deviceId)
                .putExtra(VKID.EXTRA_STATE, UUID.randomUUID().toString()));
        finish();
    }
}
