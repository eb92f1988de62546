package app.collect;

import app.device.state.TelephonyState;
import app.snapshot.CellSnapshot;

import java.util.ArrayList;

/** The collector's cells: the phone's current cells and when the cell list last changed (ms). */
public final class CellSource {
    public volatile long history;

    /** The current cells, read now. */
    public CellSnapshot current() {
        return new CellSnapshot(new ArrayList(TelephonyState.instance.getCells()), System.currentTimeMillis());
    }
}
