/*
 * Keeps one pending social action at a time. joinGroup or shareToVK builds an intent, and
 * authorize stores it with the activity and callback before it starts a sign-in. callSocialMethod
 * then consumes that stored state exactly once. If a second request arrives before the result, it
 * overwrites the first, so only the latest callback is answered.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ShareContent;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

/**
 * A VK share or group join runs after a VK sign-in: VkEntry sends the sign-in result to
 * callSocialMethod, which then opens the share or the group page.
 */
public class VkSocialImpl {
    private Activity activity;
    private Intent pendingAction;
    private ResultCallback pendingCallback;

    public void joinGroup(Activity act, Integer groupId, String groupLink, ResultCallback cb) {
        String link = groupLink != null && groupLink.startsWith("http") ? groupLink : "https://vk.com/club" + groupId;
        authorize(act, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), cb);
    }

    public void shareToVK(Activity act, ShareContent info, ResultCallback cb) {
        // Description and link are joined by a line break; an empty description drops the break,
        // so only the link, or "", remains.
        String text = (Ut.isStringEmpty(info.description) ? "" : info.description + "\n") + (info.link == null ? "" : info.link);
        authorize(act, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, info.title).putExtra(Intent.EXTRA_TEXT, text), cb);
    }

    /**
     * The fields must be stored before login is called, because the sign-in result comes back
     * through callSocialMethod, which reads them.
     */
    private void authorize(Activity act, Intent action, ResultCallback cb) {
        activity = act;
        pendingAction = action;
        pendingCallback = cb;
        VkEntry.getInstance().login(act, "", "");
    }

    public void callSocialMethod(int code) {
        // The fields are cleared before any callback runs, so the action cannot be started twice,
        // and a callback that starts a new request keeps its own new state.
        ResultCallback cb = pendingCallback;
        Intent action = pendingAction;
        pendingCallback = null;
        pendingAction = null;
        if (action == null) {
            return;
        }
        // Only a success code opens the page. If the start throws, the code reported becomes
        // CODE_FAILED. Any other incoming code is passed to the callback unchanged.
        if (code == ThirdSdkConstant.CODE_SUCCEED) {
            try {
                activity.startActivity(action);
            } catch (Exception e) {
                code = ThirdSdkConstant.CODE_FAILED;
            }
        }
        if (cb != null) {
            cb.onCallback(code, code == ThirdSdkConstant.CODE_SUCCEED ? "vk social success" : "vk social failed", null);
        }
    }
}
