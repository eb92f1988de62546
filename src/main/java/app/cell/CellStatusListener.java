package app.cell;

import java.util.List;

/** Receives what the cell provider sees: scanned cells, signal levels and refresh requests. */
public interface CellStatusListener {
    /** The cells of a scan (records of app.cell.record). */
    void onCellsScanned(List cells);

    /** GSM signal (ASU, 99 unknown), CDMA signal (dBm) and data signal (EVDO dBm). */
    void onSignalUpdate(int gsmSignal, int cdmaSignal, int dataSignal);

    /** The cell set may have changed; listeners may re-read it. */
    void onRefresh();

    /** The name dispatch.TaskRunner kind 1 calls. */
    default void onCellsChanged(List cells) {
        onCellsScanned(cells);
    }
}
