// Stand-in for Google Play services' maps LatLngBounds: a Parcelable, as
// unnamed.VisibleRegionWriter needs.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, while the library parcels both corners.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
