// Stand-in for Google Play services' maps VisibleRegion, with the members that
// unnamed.VisibleRegionWriter reads.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    private int versionCode;
    public LatLng nearLeft;
    public LatLng nearRight;
    public LatLng farLeft;
    public LatLng farRight;
    public LatLngBounds latLngBounds;

    public int getVersionCode() {
        return versionCode;
    }
}
