/*
 * Receives the cell list of a TelephonyManager cell-info request and passes it to the collector's
 * phone-state listener, so requested cells take the same path as cell changes the listener hears
 * itself.
 */
package app.device.monitor;

import dispatch.Logger;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/** Receives the cells of CellInfoCollector.requestCellUpdate and hands them to its listener. */
public final class ContactFilter extends TelephonyManager.CellInfoCallback {
    public final CellInfoCollector collector;

    public ContactFilter(CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onCellInfo(List<CellInfo> cellInfo) {
        // The listener is read at delivery time; without one, the cells are dropped.
        PhoneListener listener = this.collector.phoneStateListener;
        if (listener != null) {
            listener.onCellInfoChanged(cellInfo);
        }
    }

    @Override
    public void onError(int errorCode, Throwable detail) {
        // Only logged: the listener gets nothing for a failed request.
        Logger.warn("syscellprd", "cell update error:" + errorCode, detail);
    }
}
