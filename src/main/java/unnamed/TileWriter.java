package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.Tile;

public class TileWriter {
    public static void writeToParcel(Tile tile, Parcel parcel, int flags) {
        // headerPosition marks where the header starts; finishObjectHeader must get this same value
        // after the last field.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, tile.getVersionCode());
        SafeParcelWriter.writeInt(parcel, 2, tile.width);
        SafeParcelWriter.writeInt(parcel, 3, tile.height);
        SafeParcelWriter.writeByteArray(parcel, 4, tile.data, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
