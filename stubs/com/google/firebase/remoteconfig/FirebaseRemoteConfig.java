// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): serves the values put in its map.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** The active config, key to string value. */
    public final Map<String, String> values = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Fetches nothing and is true whenever the map has a value, while Firebase is true only
        // when fetched values were newly activated.
        return Task.forResult(!values.isEmpty());
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<String, FirebaseRemoteConfigValue>();
        for (final Map.Entry<String, String> e : values.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue() {
                @Override
                public boolean asBoolean() {
                    return e.getValue().matches("(?i)1|true|t|yes|y|on");
                }
            });
        }
        return all;
    }
}
