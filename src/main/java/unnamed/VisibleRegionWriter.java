/*
 * Serializes a VisibleRegion in the safe-parcel layout. Id 1 is the version, ids 2 to 5 are the
 * four corner points, and id 6 is the bounds. Each of those values is a nested parcelable framed
 * inside this object's header, and a reader must use the same ids.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.VisibleRegion;

public class VisibleRegionWriter {
    public static void writeToParcel(VisibleRegion visibleRegion, Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, visibleRegion.getVersionCode());
        // With the last argument false, a null corner or bounds value is left out of the parcel
        // rather than written as an empty field.
        SafeParcelWriter.writeParcelable(parcel, 2, visibleRegion.nearLeft, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, visibleRegion.nearRight, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 4, visibleRegion.farLeft, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 5, visibleRegion.farRight, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 6, visibleRegion.latLngBounds, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
