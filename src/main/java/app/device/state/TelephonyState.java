package app.device.state;

import app.cellstatus.CellStatusSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's cells, read from the cell provider the engine start installs as source.
 */
public final class TelephonyState {
    public static final TelephonyState instance = new TelephonyState();

    public volatile CellStatusSource source;

    /** The current cells (app.cell.record.CellRecord), empty without a provider. */
    public List getCells() {
        CellStatusSource cells = source;
        return cells == null ? new ArrayList() : cells.getCellList();
    }
}
