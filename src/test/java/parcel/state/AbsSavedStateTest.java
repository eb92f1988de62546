/*
 * Checks how an AbsSavedState subclass writes its parent state to a Parcel and reads it back. It
 * also checks that the base CREATOR accepts only a state with no parent of its own.
 */
package parcel.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CountFlagParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsSavedStateTest {
    static final class State extends AbsSavedState {
        State(Parcelable superState) {
            super(superState);
        }

        State(Parcel parcel) {
            super(parcel, State.class.getClassLoader());
        }
    }

    @Test
    public void keepsItsSuperStateOrEmptyState() {
        Parcel parcel = Parcel.obtain();
        new State(new CountFlagParcel(5, true)).writeToParcel(parcel, 0);
        // Wrapping EMPTY_STATE leaves superState null, and that null is written as the second
        // record.
        State empty = new State(AbsSavedState.EMPTY_STATE);
        assertNull(empty.superState);
        empty.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(5, ((CountFlagParcel) new State(parcel).superState).count);
        // The second record, written with a null parent, reads back as the EMPTY_STATE instance
        // and not as null.
        assertSame(AbsSavedState.EMPTY_STATE, new State(parcel).superState);
        assertThrows(IllegalArgumentException.class, () -> new State((Parcelable) null));

        // Read as the base class, only a state without a parent of its own is allowed.
        parcel.setDataPosition(parcel.dataSize());
        // Appends two records after the earlier ones: the first without a parent, the second with
        // one.
        int start = parcel.dataPosition();
        empty.writeToParcel(parcel, 0);
        new State(new CountFlagParcel(1, false)).writeToParcel(parcel, 0);
        parcel.setDataPosition(start);
        assertSame(AbsSavedState.EMPTY_STATE, AbsSavedState.CREATOR.createFromParcel(parcel));
        // The next record has a parent, so reading it through the base CREATOR throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> AbsSavedState.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
