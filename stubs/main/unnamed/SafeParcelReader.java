// Stand-in for Google Play services' safe-parcel reader, which the unnamed Parcelable copies call
// without an import, under short and long names. It reads what SafeParcelWriter writes: a field
// header (its id), the field's length in bytes, then the value.
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SafeParcelReader {

    private SafeParcelReader() {
    }

    /**
     * Reads an object header and returns the position where the object's fields end.
     */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER) {
            throw new SafeParcelReadException("Expected object header, got " + header, parcel);
        }
        int length = parcel.readInt();
        // Unlike the library, the end is not checked against the parcel's size, so a bad length
        // goes unnoticed here.
        return parcel.dataPosition() + length;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        // The whole header is the id here; the library takes the id from the low 16 bits and the
        // length from the high 16, reading a separate length int only when those bits are all set.
        return header;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int length = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + length);
    }

    public static int readInt(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static String createString(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readString();
    }

    public static String[] createStringArray(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.createStringArray();
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return parcel.readTypedObject(creator);
    }

    public static int b(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int a(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int a(int header) {
        return getFieldId(header);
    }

    public static void b(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    public static int g(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    public static String n(Parcel parcel, int header) {
        return createString(parcel, header);
    }

    public static String[] z(Parcel parcel, int header) {
        return createStringArray(parcel, header);
    }

    public static ArrayList<String> A(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.createStringArrayList();
    }

    public static Bundle p(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readBundle();
    }

    public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createParcelable(parcel, header, creator);
    }

    public static <T> T[] b(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return parcel.createTypedArray(creator);
    }

    public static <T> ArrayList<T> c(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return parcel.createTypedArrayList(creator);
    }
}
