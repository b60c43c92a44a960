// Stand-in for Google Play services' safe-parcel writer, which the unnamed Parcelable copies call
// without an import, under short and long names. A field is its id, its length in bytes and its
// value; an object is a header field whose length covers the fields written after it.
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A null value is left out, so it reads back as absent. The last boolean of each method is unused.
 */
public final class SafeParcelWriter {

    static final int OBJECT_HEADER = 0x4f42;

    private SafeParcelWriter() {
    }

    /**
     * Every header here is two ints, the id and then the length. The real Google Play services
     * writer packs a short field's id and length into one int.
     */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finish(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * A null value writes nothing here, even when writeNull is true. The real writer then writes
     * an empty field under that id.
     */
    private static void field(Parcel parcel, int id, Object value, Runnable write) {
        if (value != null) {
            int start = begin(parcel, id);
            write.run();
            finish(parcel, start);
        }
    }

    public static int beginObjectHeader(Parcel parcel) {
        return begin(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finish(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        field(parcel, id, value, () -> parcel.writeInt(value));
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        field(parcel, id, value, () -> parcel.writeFloat(value));
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        field(parcel, id, value, () -> parcel.writeInt(value ? 1 : 0));
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeString(value));
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeStringArray(value));
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeByteArray(value));
    }

    public static void writeBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeStrongBinder(value));
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        // writeTypedObject puts a presence int before the object. The real writer calls
        // writeToParcel on the value directly.
        field(parcel, id, value, () -> parcel.writeTypedObject(value, flags));
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeTypedList(value));
    }

    public static int a(Parcel parcel) {
        return beginObjectHeader(parcel);
    }

    public static void a(Parcel parcel, int start) {
        finishObjectHeader(parcel, start);
    }

    public static void a(Parcel parcel, int id, int value) {
        writeInt(parcel, id, value);
    }

    public static void a(Parcel parcel, int id, String value, boolean writeNull) {
        writeString(parcel, id, value, writeNull);
    }

    public static void a(Parcel parcel, int id, String[] value, boolean writeNull) {
        writeStringArray(parcel, id, value, writeNull);
    }

    public static void a(Parcel parcel, int id, List<String> value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeStringList(value));
    }

    public static void a(Parcel parcel, int id, Bundle value, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeBundle(value));
    }

    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        writeParcelable(parcel, id, value, flags, writeNull);
    }

    public static <T extends Parcelable> void a(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        field(parcel, id, value, () -> parcel.writeTypedArray(value, flags));
    }

    public static <T extends Parcelable> void b(Parcel parcel, int id, List<T> value, boolean writeNull) {
        writeTypedList(parcel, id, value, writeNull);
    }
}
