// Stand-in for the Facebook SDK 3.x com.facebook.SessionState (a sign-in service, not rebuilt).
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
