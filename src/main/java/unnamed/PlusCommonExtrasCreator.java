/*
 * Writes and reads PlusCommonExtras in the safe-parcel layout: an object header that records the
 * length, followed by fields that each carry a numeric id. The writer emits ids 1, 1000 and 2 in
 * that order. The reader accepts them in any order, skips unknown ids, and rejects input whose
 * fields run past the header's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.internal.PlusCommonExtras;

public class PlusCommonExtrasCreator implements Parcelable.Creator {
    public static void writeToParcel(PlusCommonExtras obj, Parcel dest, int flags) {
        // The returned position must be passed to finishObjectHeader so the object's length can be
        // written back at the start.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, obj.iN(), false);
        SafeParcelWriter.writeInt(dest, 1000, obj.getVersionCode());
        SafeParcelWriter.writeString(dest, 2, obj.iO(), false);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    @Override
    public PlusCommonExtras createFromParcel(Parcel parcel) {
        // end is the absolute position where this object's fields stop. Any field absent from the
        // parcel keeps its default below, 0 or null.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String selectedGoogleAccountOnCreation = null;
        String selectedAccountName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    selectedAccountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    selectedGoogleAccountOnCreation = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped using their encoded size, so extra fields do not
                    // break the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // If the last field ran past end, the position ends up beyond it and the read fails here.
        if (parcel.dataPosition() == end) {
            return new PlusCommonExtras(versionCode, selectedAccountName, selectedGoogleAccountOnCreation);
        }
        throw new SafeParcelReadException("Overread allowed size end=" + end, parcel);
    }

    public PlusCommonExtras[] createArray(int size) {
        return new PlusCommonExtras[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
