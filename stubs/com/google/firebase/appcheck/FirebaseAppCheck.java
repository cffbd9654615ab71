// Stand-in for Firebase App Check (com.google.firebase.appcheck.FirebaseAppCheck): a token once a provider is installed.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();
    private AppCheckProviderFactory factory;

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.factory = factory;
    }

    /**
     * Completes at once with a made-up token naming the factory class, while Firebase asks the
     * provider for a signed token.
     */
    public Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (factory == null) {
            return Task.forException(new IllegalStateException("no App Check provider installed"));
        }
        return Task.forResult(new AppCheckToken(factory.getClass().getSimpleName() + ":" + UUID.randomUUID()));
    }
}
