/*
 * Writes CastDevice to a Parcel as eight numbered fields and reads it back, acting as its
 * Parcelable.Creator. parse loops over headers while the parcel position is below the end it
 * computed first, assigning each known field by number, then checks the position and builds the
 * CastDevice; createFromParcel and newArray forward to parse and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

public class CastDeviceCreator implements Parcelable.Creator {

    public static void writeToParcel(CastDevice castdevice, Parcel parcel, int flags) {

        int headerPosition = SafeParcelWriter.a(parcel);

        SafeParcelWriter.a(parcel, 1, castdevice.getVersionCode());
        SafeParcelWriter.a(parcel, 2, castdevice.getDeviceId(), false);
        SafeParcelWriter.a(parcel, 3, castdevice.yb, false);
        SafeParcelWriter.a(parcel, 4, castdevice.getFriendlyName(), false);
        SafeParcelWriter.a(parcel, 5, castdevice.getModelName(), false);
        SafeParcelWriter.a(parcel, 6, castdevice.getDeviceVersion(), false);
        SafeParcelWriter.a(parcel, 7, castdevice.getServicePort());
        SafeParcelWriter.b(parcel, 8, castdevice.getIcons(), false);

        // Runs after field 8 and takes the position returned before field 1, so any new field must
        // be written before it.
        SafeParcelWriter.a(parcel, headerPosition);

    }

    public CastDevice parse(Parcel parcel) {

        int end = SafeParcelReader.b(parcel);
        // Fields that never appear keep these defaults, 0 or null, in the built object; a number
        // that appears twice keeps its last value.
        int servicePort = 0;
        ArrayList icons = null;
        int versionCode = 0;
        String deviceId = null;
        String extraId = null;
        String friendlyName = null;
        String modelName = null;
        String deviceVersion = null;

        do {

            if (parcel.dataPosition() < end) {
                int header = SafeParcelReader.a(parcel);
                // Numbers follow writeToParcel; any number without a case falls to default and is
                // not kept.
                switch (SafeParcelReader.a(header)) {
                    default:
                        SafeParcelReader.b(parcel, header);
                        break;

                    case 1:
                        versionCode = SafeParcelReader.g(parcel, header);
                        break;

                    case 2:
                        deviceId = SafeParcelReader.n(parcel, header);
                        break;

                    case 3:
                        extraId = SafeParcelReader.n(parcel, header);
                        break;

                    case 4:
                        friendlyName = SafeParcelReader.n(parcel, header);
                        break;

                    case 5:
                        modelName = SafeParcelReader.n(parcel, header);
                        break;

                    case 6:
                        deviceVersion = SafeParcelReader.n(parcel, header);
                        break;

                    case 7:
                        servicePort = SafeParcelReader.g(parcel, header);
                        break;

                    case 8:
                        icons = SafeParcelReader.c(parcel, header, WebImage.CREATOR);
                        break;
                }
                // Skips the end-of-data checks below while the position is still before end.
                continue;
            }
            // Stopping exactly at end is required; a position past it means a field ran over the
            // allowed size, and this throws.
            if (parcel.dataPosition() != end) {
                throw new SafeParcelReadException("Overread allowed size end=" + end, parcel);
            }

            return new CastDevice(versionCode, deviceId, extraId, friendlyName, modelName, deviceVersion, servicePort, icons);

        } while (true);
    }

    public CastDevice[] createArray(int size) {
        return new CastDevice[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return parse(parcel);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }
}
