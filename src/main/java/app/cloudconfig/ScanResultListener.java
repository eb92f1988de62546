/*
 * Routes cell status callbacks to one of two targets: type 0 drives a NetworkLocationContext, and
 * any other type drives a CellScanner. For the context, scanned cells are stored and flag bit 2 is
 * set, signal updates refresh the current cell's signal, and refreshes re-read cells from
 * telephony state while the context is listening. For the scanner, cells go to scan statistics
 * and, unless caching is disabled, to the cache. The scan time is then stamped, and the timeout
 * task is handed to the scheduler again.
 */
package app.cloudconfig;

import dispatch.AppContext;
import dispatch.Logger;

import android.os.SystemClock;

import env.AndroidEnv;
import app.cache.CacheUtils;
import app.cell.CellStatusListener;
import app.cell.record.CdmaCellRecord;
import app.cell.record.CellRecord;
import app.cell.record.GsmCellRecord;
import app.device.power.PowerService;
import app.device.state.TelephonyState;
import app.net.NetResult;
import app.scan.CellScanner;
import app.signal.SignalLevels;
import app.stats.ScanStats;

import java.util.List;

public final class ScanResultListener implements CellStatusListener {
    public final int type;
    /**
     * Cast to NetworkLocationContext or CellScanner according to type; a mismatched pair makes the
     * callbacks throw ClassCastException.
     */
    public final Object target;

    public ScanResultListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void clear() {}

    @Override
    public final void onCellsScanned(List cells) {
        switch (type) {
            case 0: {
                NetworkLocationContext context = (NetworkLocationContext) target;
                // Null or empty input is only logged; updateCells still receives it unchanged.
                if (cells == null || cells.size() == 0) {
                    Logger.warn("nlcontext", "nl cell scan size = 0");
                }
                context.updateCells(cells);
                context.updateFlags |= 2;
                return;
            }
            default: {
                ScanStats.getInstance().updateCells(cells);
                if (!((CellScanner) target).cacheDisabled) {
                    CacheUtils.addPagesFromItems(cells);
                }
                CellScanner scanResult = (CellScanner) target;
                scanResult.cells = cells;
                AppContext.clock.getClass();
                scanResult.scanTime = SystemClock.elapsedRealtime();
                if (((CellScanner) target).scheduler != null) {
                    // Only on API 29 and up, and only when a scheduler exists, is the timeout task
                    // handed to the scheduler's M and then K, the second time with 15000 ms.
                    if (AndroidEnv.sdkInt() >= 29) {
                        CellScanner scanner = (CellScanner) target;
                        scanner.scheduler.M(scanner.timeoutTask);
                        CellScanner repostScanner = (CellScanner) target;
                        repostScanner.scheduler.K(repostScanner.timeoutTask, 15000L);
                    }
                }
            }
        }
    }

    @Override
    public final void onSignalUpdate(int gsmSignal, int cdmaSignal, int dataSignal) {
        switch (type) {
            case 0: {
                NetworkLocationContext context = (NetworkLocationContext) target;
                if (context.netResult.cell != null) {
                    AppContext.clock.getClass();
                    long elapsed = SystemClock.elapsedRealtime();
                    NetResult result = ((NetworkLocationContext) target).netResult;
                    // The signal is updated at most once per second unless the stored signal is
                    // 99, the same value that incoming readings are skipped for. For example, a
                    // record updated 400 ms ago keeps its value unless it still holds 99.
                    if (elapsed - result.signalTime >= 1000L || result.cell.signal == 99) {
                        CellRecord record = result.cell;
                        // Frozen records are never overwritten. Otherwise only the reading that
                        // matches the record's GSM or CDMA class is applied, and only when it is
                        // not 99; signalTime is refreshed only when a value is written.
                        if (!record.frozen) {
                            if (record instanceof GsmCellRecord && gsmSignal != 99) {
                                record.signal = gsmSignal;
                                AppContext.clock.getClass();
                                result.signalTime = SystemClock.elapsedRealtime();
                            } else if (record instanceof CdmaCellRecord && cdmaSignal != 99) {
                                record.signal = cdmaSignal;
                                AppContext.clock.getClass();
                                result.signalTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // All three levels are stored first, then the list collectCells returns is cached
                // unless caching is disabled.
                CellScanner scanner = (CellScanner) target;
                SignalLevels signals = scanner.signals;
                signals.gsm = gsmSignal;
                signals.cdma = cdmaSignal;
                signals.data = dataSignal;
                List list = scanner.collectCells();
                if (!((CellScanner) target).cacheDisabled) {
                    CacheUtils.addPagesFromItems(list);
                }
            }
        }
    }

    @Override
    public final void onRefresh() {
        switch (type) {
            case 0: {
                NetworkLocationContext context = (NetworkLocationContext) target;
                // Only a listening context re-reads cells; the power service is fetched, but the
                // cells come from TelephonyState.
                if (context.cellListening) {
                    PowerService power = AppContext.services.powerService();
                    power.getClass();
                    TelephonyState state = TelephonyState.instance;
                    context.updateCells(state.getCells());
                }
                return;
            }
            default:
                return;
        }
    }
}
