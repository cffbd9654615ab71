// Stand-in for Google Play services base (com.google.android.gms.common.api.Status).
package com.google.android.gms.common.api;

public class Status {
    public static final int CANCELED = 12501;
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Here 12501 means canceled; Play services checks code 16.
     */
    public boolean isCanceled() {
        return statusCode == CANCELED;
    }
}
