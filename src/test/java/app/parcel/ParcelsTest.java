/*
 * Checks that three Parcelable types survive being written to and read back from an Android Parcel
 * under Robolectric. The roundTrip helper writes a value, rewinds, rebuilds it through the type's
 * CREATOR, checks that every written byte was read, and recycles the parcel. The test then
 * compares the restored fields with the originals, including a null PendingIntent.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end of the data, so without this rewind
        // createFromParcel would start reading past everything written.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // If the reader reads fewer fields than the writer wrote, dataPosition stops short of
        // dataSize and this fails.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return read;
    }

    @Test
    public void eachParcelReadsBackEqual() {
        CountFlagParcel count = roundTrip(new CountFlagParcel(42, true), CountFlagParcel.CREATOR);
        assertEquals(42, count.count);
        assertTrue(count.flag);
        ToggleState toggle = roundTrip(new ToggleState(-7, false), ToggleState.CREATOR);
        assertEquals(-7, toggle.code);
        assertFalse(toggle.enabled);
        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 3,
                new Intent("app.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        assertEquals(intent, roundTrip(new PendingIntentParcel(intent), PendingIntentParcel.CREATOR).pendingIntent);
        // A null intent must also come back as null, so the format has to record that the value is
        // absent.
        assertNull(roundTrip(new PendingIntentParcel(null), PendingIntentParcel.CREATOR).pendingIntent);
    }
}
