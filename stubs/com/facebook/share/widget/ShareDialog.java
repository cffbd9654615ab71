// Stand-in for Facebook Share (com.facebook.share.widget.ShareDialog): a shown content is posted at once, and the
// last one is kept.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static ShareContent lastShared;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        lastShared = content;
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(String.valueOf(content.hashCode())));
        }
    }
}
