// Stand-in for Google Play services' Status, with the members that unnamed.StatusCreator calls.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Unlike the Play services Status, this has no isSuccess or hasResolution and does not implement
 * Result.
 */
public final class Status {

    private final int versionCode;
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String ep() {
        return statusMessage;
    }

    public PendingIntent eo() {
        return pendingIntent;
    }
}
