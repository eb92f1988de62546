/*
 * Rebuilds parcelable objects from a parcel by walking its length-prefixed fields: each field
 * header carries an id in its low 16 bits and a size, the reader keeps the ints or PendingIntent
 * it recognizes, then builds the object kind selects.
 */
package creator;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CountFlagParcel;
import app.parcel.PendingIntentParcel;
import app.parcel.ToggleState;
import parcel.state.AbsSavedState;

/**
 * Reads a parcel back; kind picks the type: 1 AbsSavedState, 8 ToggleState, 9 PendingIntentParcel,
 * any other CountFlagParcel. Kinds 8 and up read the layout dispatch.ParcelWriter writes and skip
 * fields they don't know.
 */
@SuppressWarnings("rawtypes")
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        if (kind == 1) {
            // A state read as the base class has nothing of its own, so only an empty parent is allowed.
            if (parcel.readParcelable(loader) != null) {
                throw new IllegalStateException("superState must be null");
            }
            return AbsSavedState.EMPTY_STATE;
        }
        // The object's own header gives the byte length of all its fields, so end marks where they
        // stop.
        int size = readSize(parcel, parcel.readInt());
        int end = parcel.dataPosition() + size;
        int first = 0;
        int second = 0;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldSize = readSize(parcel, header);
            int start = parcel.dataPosition();
            // Field 1 holds the PendingIntent for kind 9 and an int for other kinds; field 2 is
            // always an int.
            if ((header & 65535) == 1 && kind == 9) {
                pendingIntent = PendingIntent.CREATOR.createFromParcel(parcel);
            } else if ((header & 65535) == 1) {
                first = parcel.readInt();
            } else if ((header & 65535) == 2) {
                second = parcel.readInt();
            }
            // Jumping to the field's end, rather than trusting the read, skips unknown ids and any
            // bytes a reader left unread.
            parcel.setDataPosition(start + fieldSize);
        }
        // Fields never seen keep 0 or null, so a missing flag reads as false.
        parcel.setDataPosition(end);
        switch (kind) {
            case 8:
                // ToggleState takes field 2 as its value and field 1 as its flag, the reverse of
                // CountFlagParcel.
                return new ToggleState(second, first != 0);
            case 9:
                return new PendingIntentParcel(pendingIntent);
            default:
                return new CountFlagParcel(first, second != 0);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 1:
                return new AbsSavedState[size];
            case 8:
                return new ToggleState[size];
            case 9:
                return new PendingIntentParcel[size];
            default:
                return new CountFlagParcel[size];
        }
    }

    private static int readSize(Parcel parcel, int header) {
        // When the header's top 16 bits are not all ones they are the size; otherwise the size
        // follows in the next int. Example: header 0x00040002 is field 2 with 4 bytes.
        return (header & -65536) != -65536 ? header >>> 16 : parcel.readInt();
    }
}
