package app.device.monitor;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import app.cell.CellStatusListener;
import app.iod2.ExecutorHolder;

import java.util.List;

/**
 * The cell collector's phone-state listener (mask 1360: cell location, data connection, signal
 * strengths, cell info). Cell changes rebuild the cell list for the collector's listener; signal
 * changes are stored on the collector and passed on.
 */
public final class PhoneListener extends PhoneStateListener {
    public final CellInfoCollector collector;

    public PhoneListener(CellInfoCollector collector) {
        super(ExecutorHolder.executor);
        this.collector = collector;
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        deliver(this.collector.buildCellList(cellInfo, this.collector.getCellLocation(cellInfo)));
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // The rescan of all cells with the new serving cell (already on the SDK's executor).
        new dispatch.TaskRunner(1, location, new cellinfo.CellScanTask(this.collector)).run();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        this.collector.signalStrength = signalStrength;
        CellStatusListener listener = this.collector.cellStatusListener;
        if (listener != null && signalStrength != null) {
            listener.onSignalUpdate(signalStrength.getGsmSignalStrength(), signalStrength.getCdmaDbm(), signalStrength.getEvdoDbm());
        }
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        CellStatusListener listener = this.collector.cellStatusListener;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Only a non-empty list reaches the listener. */
    final void deliver(List cells) {
        CellStatusListener listener = this.collector.cellStatusListener;
        if (listener != null && cells != null && cells.size() > 0) {
            listener.onCellsScanned(cells);
        }
    }
}
