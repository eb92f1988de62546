// Stand-in for Play services' com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
// (an AAR): a Parcelable written in the safe-parcel layout of dispatch.ParcelWriter; it holds no file
// descriptors.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
