// Stand-in for AndroidX Credential Manager (androidx.credentials.ClearCredentialStateRequest).
package androidx.credentials;

public class ClearCredentialStateRequest {
}
