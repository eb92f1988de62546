/*
 * Carries an enabled flag and an int code, written to a Parcel as two numbered safe-parcel fields.
 */
package app.parcel;

import creator.ParcelCreator;

import dispatch.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ToggleState extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ToggleState> CREATOR = new ParcelCreator(8);
    
    public final boolean enabled;
    public final int     code;

    /**
     * The constructor takes code first, yet enabled is field 1 and code is field 2, so argument
     * order and field order differ.
     */
    public ToggleState(int code, boolean enabled) {
        this.enabled = enabled;
        this.code    = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        // enabled is stored as an int: 1 for true, 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
