/*
 * Writes ApplicationMetadata to a Parcel as numbered fields and reads it back, acting as its
 * Parcelable.Creator. writeToParcel emits fields 1 to 7 between an opening call and a closing call
 * that receives the position the opening call returned. parse gets an end position, reads one
 * header per field until the parcel position reaches it, stores each known field by number, and
 * builds the object from whatever was found; createFromParcel and newArray delegate to parse and
 * createArray.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

public class ApplicationMetadataCreator implements Parcelable.Creator {

    public static void writeToParcel(ApplicationMetadata applicationmetadata, Parcel parcel, int flags) {

        int headerPosition = SafeParcelWriter.a(parcel);

        SafeParcelWriter.a(parcel, 1, applicationmetadata.getVersionCode());
        SafeParcelWriter.a(parcel, 2, applicationmetadata.getApplicationId(), false);
        SafeParcelWriter.a(parcel, 3, applicationmetadata.getName(), false);
        SafeParcelWriter.b(parcel, 4, applicationmetadata.getImages(), false);
        SafeParcelWriter.a(parcel, 5, applicationmetadata.xK, false);
        SafeParcelWriter.a(parcel, 6, applicationmetadata.getSenderAppIdentifier(), false);
        SafeParcelWriter.a(parcel, 7, applicationmetadata.dz(), flags, false);
        // This closing call has to follow every field, since it takes the position saved before
        // field 1.
        SafeParcelWriter.a(parcel, headerPosition);

    }

    public ApplicationMetadata parse(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        // Each local keeps its default, 0 or null, when its field number never appears, and a
        // repeated number overwrites the earlier value.
        int versionCode = 0;
        String applicationId = null;
        String name = null;
        ArrayList images = null;
        ArrayList<String> stringList = null;
        String senderAppIdentifier = null;
        Uri uri = null;
        do {
            // Once the position is no longer below end it must equal end exactly; having read past
            // it throws SafeParcelReadException instead of returning.
            if (parcel.dataPosition() < end) {
                int header = SafeParcelReader.a(parcel);
                // Field numbers match those in writeToParcel; numbers with no case reach the
                // default branch and are not stored.
                switch (SafeParcelReader.a(header)) {
                    default:
                        SafeParcelReader.b(parcel, header);
                        break;

                    case 1:
                        versionCode = SafeParcelReader.g(parcel, header);
                        break;

                    case 2:
                        applicationId = SafeParcelReader.n(parcel, header);
                        break;

                    case 3:
                        name = SafeParcelReader.n(parcel, header);
                        break;

                    case 4:
                        images = SafeParcelReader.c(parcel, header, WebImage.CREATOR);
                        break;

                    case 5:
                        stringList = SafeParcelReader.A(parcel, header);
                        break;

                    case 6:
                        senderAppIdentifier = SafeParcelReader.n(parcel, header);
                        break;

                    case 7:
                        uri = SafeParcelReader.a(parcel, header, Uri.CREATOR);
                        break;

                }
            }
            else
            if (parcel.dataPosition() != end)
                throw new SafeParcelReadException("Overread allowed size end=" + end, parcel);
            else
                return new ApplicationMetadata(versionCode, applicationId, name, images, stringList, senderAppIdentifier, uri);
        } while (true);
    }

    public ApplicationMetadata[] createArray(int size) {
        return new ApplicationMetadata[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return parse(parcel);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }
}
