/*
 * Writes a DataHolder to a Parcel as numbered fields and reads it back, acting as its
 * Parcelable.Creator. writeToParcel emits fields 1 through 4 plus a version under number 1000,
 * framed by an opening call and a closing call that receives the opening call's position. parse
 * collects fields until the precomputed end, throws if it read past that end, then builds the
 * holder and calls validateContents before returning it.
 */
package unnamed;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public class DataHolderCreator implements Parcelable.Creator {

    public static void writeToParcel(DataHolder dataholder, Parcel parcel, int flags) {

        int headerPosition = SafeParcelWriter.a(parcel);

        SafeParcelWriter.a(parcel, 1, dataholder.er(), false);
        // The version goes out second under number 1000 rather than in sequence; parse matches it
        // by number, not by position, so this order works.
        SafeParcelWriter.a(parcel, 1000, dataholder.getVersionCode());
        SafeParcelWriter.a(parcel, 2, dataholder.es(), flags, false);
        SafeParcelWriter.a(parcel, 3, dataholder.getStatusCode());
        SafeParcelWriter.a(parcel, 4, dataholder.getMetadata(), false);

        SafeParcelWriter.a(parcel, headerPosition);

    }

    public DataHolder parse(Parcel parcel) {

        Bundle metadata = null;
        int end = SafeParcelReader.b(parcel);
        int statusCode = 0;
        CursorWindow windows[] = null;
        String columns[] = null;
        int versionCode = 0;

        // Fields may come in any order. Absent ones leave columns, windows and metadata null and
        // statusCode 0.
        do {
            // The loop ends only through the return or the throw in the else branch.
            if (parcel.dataPosition() < end) {
                int header = SafeParcelReader.a(parcel);
                // Numbers without a case go to default and are not stored; a repeated number keeps
                // its last value.
                switch (SafeParcelReader.a(header)) {
                    default:
                        SafeParcelReader.b(parcel, header);
                        break;

                    case 1:
                        columns = SafeParcelReader.z(parcel, header);
                        break;

                    case 2:
                        windows = SafeParcelReader.b(parcel, header, CursorWindow.CREATOR);
                        break;

                    case 3:
                        statusCode = SafeParcelReader.g(parcel, header);
                        break;

                    case 4:
                        metadata = SafeParcelReader.p(parcel, header);
                        break;

                    case 1000:
                        versionCode = SafeParcelReader.g(parcel, header);
                        break;

                }
            }
            else
            if (parcel.dataPosition() != end)
                throw new SafeParcelReadException("Overread allowed size end=" + end, parcel);
            else
            {
                // The constructor order is version, columns, windows, status, metadata, which
                // differs from the field numbering.
                DataHolder dataholder = new DataHolder(versionCode, columns, windows, statusCode, metadata);
                // Called on each holder built here before it is returned, so anything it throws
                // reaches the createFromParcel caller.
                dataholder.validateContents();
                return dataholder;
            }
        } while (true);
    }

    public DataHolder[] createArray(int size) {
        return new DataHolder[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return parse(parcel);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }
}
