// Stand-in for Google Play services' maps LatLng: a Parcelable, as the unnamed maps writers need.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, while the library's LatLng parcels its latitude and longitude.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
