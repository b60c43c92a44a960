// Stand-in for Google Play services' maps PolylineOptions, with the members that
// unnamed.PolylineOptionsWriter calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private int versionCode;
    private final List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Fields start at zero and false, whereas the library defaults to width 10, opaque black and
     * visible.
     */
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private boolean geodesic;

    public int getVersionCode() {
        return versionCode;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
