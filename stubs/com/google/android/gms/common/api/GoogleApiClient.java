// Stand-in for Google Play services base (com.google.android.gms.common.api.GoogleApiClient): holds the options it was built with.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Api<?>, Object> options;

    private GoogleApiClient(Map<Api<?>, Object> options) {
        this.options = options;
    }

    /**
     * Does nothing in this stub, while Play services starts an asynchronous connection and reports
     * it to the connection callbacks.
     */
    public void connect() {
    }

    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) options.get(api);
    }

    public static class Builder {
        private final Map<Api<?>, Object> options = new HashMap<Api<?>, Object>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options);
        }
    }
}
