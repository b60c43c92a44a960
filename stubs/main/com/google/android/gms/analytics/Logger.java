// Stand-in for Google Analytics' logger: keeps its level.
package com.google.android.gms.analytics;

public class Logger {
    public int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
