// Stand-in for Google Play services' safe-parcel read error, which the unnamed Parcelable copies
// throw without an import when a read runs past an object's end.
package unnamed;

import android.os.Parcel;

public class SafeParcelReadException extends RuntimeException {

    public SafeParcelReadException(String message, Parcel parcel) {
        super(message + " (position " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
    }
}
