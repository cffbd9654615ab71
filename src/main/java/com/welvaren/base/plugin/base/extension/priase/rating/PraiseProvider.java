package com.welvaren.base.plugin.base.extension.priase.rating;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * One store's rating flow: the in-app score first (requestRating), then the store guide (praise).
 */
public interface PraiseProvider {
    void init(Context context);

    void praise(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener);

    void requestRating(Context context, SsjjHaiWaiParams params, PraiseCallback callback);
}
