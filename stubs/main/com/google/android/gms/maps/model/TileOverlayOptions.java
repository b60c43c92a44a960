// Stand-in for Google Play services' maps TileOverlayOptions, with the members that
// unnamed.TileOverlayOptionsWriter calls.
package com.google.android.gms.maps.model;

import android.os.IBinder;

public final class TileOverlayOptions {

    private int versionCode;
    private IBinder tileProvider;
    /**
     * Starts false, whereas the library's default is visible.
     */
    private boolean visible;
    private float zIndex;

    public int getVersionCode() {
        return versionCode;
    }

    public IBinder iG() {
        return tileProvider;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }
}
