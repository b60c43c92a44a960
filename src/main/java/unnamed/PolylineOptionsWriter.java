/*
 * Serializes PolylineOptions in the safe-parcel layout. Ids 1 to 7 carry the version, point list,
 * width, color, z-index, visibility and geodesic flag. Any reader must map the same ids to the
 * same types.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.PolylineOptions;

public class PolylineOptionsWriter {
    public static void writeToParcel(PolylineOptions polylineOptions, Parcel out, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, polylineOptions.getVersionCode());
        // The points are written as a typed list, each element a parcelable. With false, a null
        // list is left out of the parcel.
        SafeParcelWriter.writeTypedList(out, 2, polylineOptions.getPoints(), false);
        SafeParcelWriter.writeFloat(out, 3, polylineOptions.getWidth());
        SafeParcelWriter.writeInt(out, 4, polylineOptions.getColor());
        SafeParcelWriter.writeFloat(out, 5, polylineOptions.getZIndex());
        SafeParcelWriter.writeBoolean(out, 6, polylineOptions.isVisible());
        SafeParcelWriter.writeBoolean(out, 7, polylineOptions.isGeodesic());
        SafeParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
