/*
 * Serializes TileOverlayOptions in the safe-parcel layout. Id 1 is the version, id 2 is the binder
 * from iG, and ids 3 and 4 are visibility and z-index. Whatever decodes it must use the same ids
 * and types.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.TileOverlayOptions;

public class TileOverlayOptionsWriter {
    public static void writeToParcel(TileOverlayOptions tileOverlayOptions, Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, tileOverlayOptions.getVersionCode());
        SafeParcelWriter.writeBinder(parcel, 2, tileOverlayOptions.iG(), false);
        SafeParcelWriter.writeBoolean(parcel, 3, tileOverlayOptions.isVisible());
        SafeParcelWriter.writeFloat(parcel, 4, tileOverlayOptions.getZIndex());
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
