/*
 * Writes a Status to a Parcel as numbered fields and reads it back, acting as its
 * Parcelable.Creator. parse reads fields until the end position it computed first, then builds the
 * Status from the version, code, text and pending intent it found, throwing if it read past that
 * end.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public class StatusCreator implements Parcelable.Creator {

    public static void writeToParcel(Status status, Parcel parcel, int flags) {

        int headerPosition = SafeParcelWriter.a(parcel);

        SafeParcelWriter.a(parcel, 1, status.getStatusCode());
        // Number 1000 sits between fields 1 and 2 in the output; parse assigns by number, so the
        // write order does not matter to it.
        SafeParcelWriter.a(parcel, 1000, status.getVersionCode());
        SafeParcelWriter.a(parcel, 2, status.ep(), false);
        SafeParcelWriter.a(parcel, 3, status.eo(), flags, false);
        SafeParcelWriter.a(parcel, headerPosition);

    }

    public Status parse(Parcel parcel) {

        int end = SafeParcelReader.b(parcel);
        int versionCode = 0;
        String statusText = null;
        PendingIntent pendingIntent = null;
        // Fields that never appear leave these defaults, 0 or null, and a number seen twice keeps
        // its last value.
        int statusCode = 0;
        do {
            if (parcel.dataPosition() < end) {
                int header = SafeParcelReader.a(parcel);
                // Any number other than 1, 2, 3 and 1000 reaches default and is not stored.
                switch (SafeParcelReader.a(header)) {
                    default:
                        SafeParcelReader.b(parcel, header);
                        break;

                    case 1000:
                        versionCode = SafeParcelReader.g(parcel, header);
                        break;

                    case 1:
                        statusCode = SafeParcelReader.g(parcel, header);
                        break;

                    case 2:
                        statusText = SafeParcelReader.n(parcel, header);
                        break;

                    case 3:
                        pendingIntent = SafeParcelReader.a(parcel, header, PendingIntent.CREATOR);
                        break;

                }
            }
            else
            if (parcel.dataPosition() != end)
                throw new SafeParcelReadException("Overread allowed size end=" + end, parcel);
            else
                return new Status(versionCode, statusCode, statusText, pendingIntent);
        } while (true);
    }

    public Status[] createArray(int size) {
        return new Status[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return parse(parcel);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }
}
