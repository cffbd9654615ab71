// Stand-in for AndroidX Credential Manager (androidx.credentials.PasswordCredential).
package androidx.credentials;

import android.os.Bundle;

public class PasswordCredential extends Credential {
    private final String id;

    /**
     * The password is dropped and the bundle is left empty, unlike in AndroidX.
     */
    public PasswordCredential(String id, String password) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle());
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
