package com.welvaren.base.plugin.base.extension.realname;

import org.json.JSONObject;

/**
 * The game config's "open_rns_guide" object: status ("yes" turns real name on), type ("funtap"
 * for the web flow, "travellet" for the native form), url, check_url, token, scope, location.
 */
public class RealNameConfig {
    private boolean enabled;
    private String type = "";
    private String url = "";
    private String checkUrl = "";
    private String token = "";
    private String scope = "";
    private String location = "";

    /**
     * @return this config filled from the object, or null when there is none
     */
    public RealNameConfig parse(JSONObject options) {
        if (options == null) {
            return null;
        }
        enabled = "yes".equalsIgnoreCase(options.optString("status"));
        type = options.optString("type");
        url = options.optString("url");
        checkUrl = options.optString("check_url");
        token = options.optString("token");
        scope = options.optString("scope");
        location = options.optString("location");
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFunTap() {
        return "funtap".equalsIgnoreCase(type);
    }

    public boolean isTravellet() {
        return "travellet".equalsIgnoreCase(type);
    }

    public String getUrl() {
        return url;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getToken() {
        return token;
    }

    public String getScope() {
        return scope;
    }

    public String getLocation() {
        return location;
    }

    /**
     * "true" when the real-name entry is to be shown, else "false".
     */
    public String getStatus() {
        return String.valueOf(enabled);
    }
}
