/*
 * Writes and reads the session object h in the safe-parcel layout. Ids 1 to 8 hold the account
 * name, three string arrays and four strings. Id 9 nests a PlusCommonExtras inside its own header,
 * and id 1000 holds the version. The writer and reader must agree on each id's meaning and type.
 * The reader accepts fields in any order and leaves any missing field at null or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.internal.PlusCommonExtras;

public class PlusSessionCreator implements Parcelable.Creator {
    public static void writeToParcel(com.google.android.gms.plus.internal.h obj, Parcel dest, int flags) {
        // The returned position must be passed to finishObjectHeader after the last field so the
        // total length can be filled in.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, obj.getAccountName(), false);
        SafeParcelWriter.writeInt(dest, 1000, obj.getVersionCode());
        // The three string arrays use ids 2, 3 and 4. createFromParcel maps those same ids to
        // scopes, visible actions and required features.
        SafeParcelWriter.writeStringArray(dest, 2, obj.iP(), false);
        SafeParcelWriter.writeStringArray(dest, 3, obj.iQ(), false);
        SafeParcelWriter.writeStringArray(dest, 4, obj.iR(), false);
        SafeParcelWriter.writeString(dest, 5, obj.iS(), false);
        SafeParcelWriter.writeString(dest, 6, obj.iT(), false);
        SafeParcelWriter.writeString(dest, 7, obj.iU(), false);
        SafeParcelWriter.writeString(dest, 8, obj.iV(), false);
        // The extras are written with their own nested header. With the last argument false, a
        // null value is left out of the parcel and is read back as null.
        SafeParcelWriter.writeParcelable(dest, 9, obj.iW(), flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    @Override
    public com.google.android.gms.plus.internal.h createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop. The loop below reads headers until the
        // position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String accountName = null;
        String[] requestedScopes = null;
        String[] visibleActions = null;
        String[] requiredFeatures = null;
        String packageName = null;
        String realClientPackageName = null;
        String selectedPageId = null;
        String userIdentifyToken = null;
        PlusCommonExtras extras = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    accountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    requestedScopes = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 3:
                    visibleActions = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 4:
                    requiredFeatures = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 5:
                    packageName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    realClientPackageName = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    selectedPageId = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    userIdentifyToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    // The nested extras are decoded with PlusCommonExtras.CREATOR, which reads
                    // their own header and length inside this field.
                    extras = SafeParcelReader.createParcelable(parcel, header, PlusCommonExtras.CREATOR);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so a parcel with extra fields
                    // still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Landing exactly on end confirms that every field stayed inside the object's declared
        // length.
        if (parcel.dataPosition() == end) {
            return new com.google.android.gms.plus.internal.h(versionCode, accountName, requestedScopes, visibleActions, requiredFeatures, packageName, realClientPackageName, selectedPageId, userIdentifyToken, extras);
        }
        // Reading past end means a field's size disagreed with the object header, so the data is
        // rejected rather than trusted.
        throw new SafeParcelReadException("Overread allowed size end=" + end, parcel);
    }

    /**
     * A typed array of nulls, of the requested size.
     */
    public com.google.android.gms.plus.internal.h[] createArray(int size) {
        return new com.google.android.gms.plus.internal.h[size];
    }

    @Override
    public Object[] newArray(int size) {
        // Parcelable.Creator requires newArray, and this one hands back the typed array from
        // createArray.
        return createArray(size);
    }
}
