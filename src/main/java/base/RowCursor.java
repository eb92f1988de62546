package base;

import android.os.Parcelable;

/** A Parcelable written in the safe-parcel layout of dispatch.ParcelWriter; it holds no file descriptors. */
public abstract class RowCursor implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
