/*
 * Receives the outcome of Welvaren.authorize and switchUser. Implementing onCancel is optional,
 * because its default does nothing.
 */
package com.welvaren.net;

import android.os.Bundle;

public interface WelvarenDialogListener {
    void onComplete(Bundle values);

    void onWelvarenException(WelvarenException e);

    void onError(DialogError e);

    default void onCancel() {
    }
}
