// Stand-in for Google Play services' maps Tile, with the members that unnamed.TileWriter reads.
package com.google.android.gms.maps.model;

public final class Tile {

    private int versionCode;
    public int width;
    public int height;
    public byte[] data;

    public int getVersionCode() {
        return versionCode;
    }
}
