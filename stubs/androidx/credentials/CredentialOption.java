// Stand-in for AndroidX Credential Manager (androidx.credentials.CredentialOption): each option answers with its own credential.
package androidx.credentials;

public abstract class CredentialOption {
    /** The credential the provider of this option gives back, or null when it has none. */
    public abstract Credential createCredential();
}
