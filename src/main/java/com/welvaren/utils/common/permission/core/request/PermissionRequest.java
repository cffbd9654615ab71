package com.welvaren.utils.common.permission.core.request;

/** One permission request: the text that tells the user why it is needed. */
public class PermissionRequest {
    private final String description;

    public PermissionRequest(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
