package app.snapshot;

import java.util.ArrayList;

/** The cells seen at one time (app.cell.record.CellRecord) and when they were read (ms). */
public final class CellSnapshot {
    public final ArrayList cells;
    public final long lastFixTime;

    public CellSnapshot(ArrayList cells, long lastFixTime) {
        this.cells = cells;
        this.lastFixTime = lastFixTime;
    }
}
