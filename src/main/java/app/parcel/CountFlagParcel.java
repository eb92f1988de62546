/*
 * Holds an int count and a boolean flag and writes them into an Android Parcel as a safe-parcel
 * object with two numbered fields. Reading back goes through the shared ParcelCreator.
 */
package app.parcel;

import creator.ParcelCreator;

import dispatch.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class CountFlagParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<CountFlagParcel> CREATOR = new ParcelCreator(10);
    
    public final int     count;
    public final boolean flag;

    public CountFlagParcel(int count, boolean flag) {
        this.count = count;
        this.flag  = flag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here must be handed to finishObjectHeader, so these two
        // calls bracket every field write.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 2, 4);
        // The boolean is stored as an int under field 2: 1 for true, 0 for false.
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
