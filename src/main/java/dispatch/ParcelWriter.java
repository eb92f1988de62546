package dispatch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the safe-parcel layout: each field is a header int (id in the low 16 bits, size in the high
 * ones, or 0xffff and the size in the next int) followed by its data; an object is one such field
 * (id 20293) around its own fields.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** The short form: sizes here are below 0xffff. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(id | (size << 16));
    }

    /** Writes a size placeholder and returns where the data starts, for finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** A null value writes no field. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        value.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, start);
    }
}
