// Stand-in for Google Play services' DataHolder, with the members that unnamed.DataHolderCreator
// calls.
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;

public final class DataHolder {

    private final int versionCode;
    private final String[] columns;
    private final CursorWindow[] windows;
    private final int statusCode;
    private final Bundle metadata;

    public DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode, Bundle metadata) {
        this.versionCode = versionCode;
        this.columns = columns;
        this.windows = windows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    /**
     * A holder needs its column names and its windows.
     */
    public void validateContents() {
        // The library's validateContents also counts rows per window. This stub only checks that
        // both arrays are set, so no row count ever exists.
        if (columns == null || windows == null) {
            throw new IllegalStateException("DataHolder without columns or windows");
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String[] er() {
        return columns;
    }

    public CursorWindow[] es() {
        return windows;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Bundle getMetadata() {
        return metadata;
    }
}
