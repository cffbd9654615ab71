package com.welvaren.base.plugin.base.extension.priase.rating;

/**
 * Result of an in-app rating: the score as a number string, or a cancel.
 */
public interface PraiseCallback {
    void onRate(String score);

    void onCancel();
}
