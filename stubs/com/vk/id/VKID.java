// Stand-in for VK ID (com.vk.id.VKID): a PKCE sign-in is the intent of its AuthActivity, which answers with the result extras.
package com.vk.id;

import android.content.Context;
import android.content.Intent;

public class VKID {
    public static final String EXTRA_CODE_CHALLENGE = "code_challenge";
    public static final String EXTRA_CODE_CHALLENGE_METHOD = "code_challenge_method";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_STATE = "state";

    public static Intent authIntent(Context context, String codeChallenge, String codeChallengeMethod) {
        return new Intent().setClassName(context, "com.vk.id.internal.auth.AuthActivity")
                .putExtra(EXTRA_CODE_CHALLENGE, codeChallenge)
                .putExtra(EXTRA_CODE_CHALLENGE_METHOD, codeChallengeMethod);
    }
}
