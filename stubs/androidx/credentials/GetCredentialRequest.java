// Stand-in for AndroidX Credential Manager (androidx.credentials.GetCredentialRequest).
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> options;

    private GetCredentialRequest(List<CredentialOption> options) {
        this.options = options;
    }

    public List<CredentialOption> getCredentialOptions() {
        return options;
    }

    public static class Builder {
        private final List<CredentialOption> options = new ArrayList<CredentialOption>();

        public Builder addCredentialOption(CredentialOption option) {
            options.add(option);
            return this;
        }

        /**
         * An empty option list is accepted here, whereas AndroidX throws IllegalArgumentException
         * for one.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(options);
        }
    }
}
