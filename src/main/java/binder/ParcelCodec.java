package binder;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel helpers of GMS binder calls: a parcelable goes as a presence flag (0 or 1) then its fields. */
public final class ParcelCodec {
    /** The presence flag written before a non-null parcelable. */
    public static int marker = 1;

    private ParcelCodec() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(marker);
            value.writeToParcel(parcel, 0);
        }
    }

    /** The parcelable written by writeParcelable, or null. */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
