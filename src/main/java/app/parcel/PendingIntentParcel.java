/*
 * Wraps a single PendingIntent so it can cross a Parcel as a safe-parcel object holding it as
 * field 1. Reading back goes through the shared ParcelCreator.
 */
package app.parcel;

import creator.ParcelCreator;

import dispatch.ParcelWriter;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class PendingIntentParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new ParcelCreator(9);
    
    public final PendingIntent pendingIntent;

    public PendingIntentParcel(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // The caller's flags are passed on, so the nested PendingIntent is written with the same
        // parcel flags as its container.
        ParcelWriter.writeParcelable(parcel, 1, this.pendingIntent, flags);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
