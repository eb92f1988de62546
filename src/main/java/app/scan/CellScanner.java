package app.scan;

import android.os.Handler;
import android.os.Looper;

import app.cell.record.CdmaCellRecord;
import app.cell.record.CellRecord;
import app.cell.record.GsmCellRecord;
import app.signal.SignalLevels;

import com.amap.api.col._3sl.Q0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest cell scan for the collector (fed by app.cloudconfig.ScanResultListener of a
 * type other than 0). A scan older than 15 s is dropped by timeoutTask.
 */
public final class CellScanner {
    public volatile List cells = new ArrayList();
    public volatile long scanTime;
    public boolean cacheDisabled;
    public final SignalLevels signals = new SignalLevels();
    public Q0_2 scheduler;
    public final Runnable timeoutTask = () -> cells = new ArrayList();

    public CellScanner(Looper looper) {
        scheduler = new Q0_2(new Handler(looper), this);
    }

    /** The current cells, the registered ones carrying the latest signal level of their radio. */
    public List collectCells() {
        List result = new ArrayList(cells);
        for (Object item : result) {
            CellRecord cell = (CellRecord) item;
            if (!cell.registered || cell.frozen) {
                continue;
            }
            if (cell instanceof GsmCellRecord && signals.gsm != 99) {
                cell.signal = signals.gsm;
            } else if (cell instanceof CdmaCellRecord && signals.cdma != 99) {
                cell.signal = signals.cdma;
            }
        }
        return result;
    }
}
