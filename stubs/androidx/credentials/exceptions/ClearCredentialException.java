// Stand-in for AndroidX Credential Manager (androidx.credentials.exceptions.ClearCredentialException).
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
