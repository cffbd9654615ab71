// Stand-in for AndroidX Credential Manager (androidx.credentials.CredentialManager): answers with the credential of the
// first option that has one, on the given executor.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

public class CredentialManager {
    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, final GetCredentialRequest request, CancellationSignal signal,
                                   Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The answer comes from the options themselves, the first non-null credential
                // winning, and no UI is shown. The AndroidX manager asks credential providers and
                // may show a selector.
                for (CredentialOption option : request.getCredentialOptions()) {
                    Credential credential = option.createCredential();
                    if (credential != null) {
                        callback.onResult(new GetCredentialResponse(credential));
                        return;
                    }
                }
                callback.onError(new GetCredentialException("no credentials available"));
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                                          final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }
}
