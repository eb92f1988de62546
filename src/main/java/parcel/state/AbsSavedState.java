/*
 * Base for saved state that wraps a parent Parcelable state. EMPTY_STATE is a sentinel meaning no
 * parent state: it is stored as null when passed in, and it is produced when a null is read from a
 * parcel.
 */
package parcel.state;

import creator.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbsSavedState implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<AbsSavedState> CREATOR =
            new ParcelCreator(1);
    public final Parcelable superState;

    public static final class EmptyState extends AbsSavedState {}

    public AbsSavedState() {
        this.superState = null;
    }

    public AbsSavedState(Parcelable parcelable) {
        // A null argument is rejected; pass EMPTY_STATE to mean no parent state, which is stored
        // as null.
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public AbsSavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        // A null read becomes EMPTY_STATE, so an instance written with no parent state reads back
        // holding EMPTY_STATE rather than null.
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }
}
