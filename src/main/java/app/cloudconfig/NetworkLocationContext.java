package app.cloudconfig;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import app.cell.record.CellRecord;
import app.cellstatus.CellStatusSource;
import app.collection.CollectOptions;
import app.net.NetResult;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;
import dispatch.Logger;

import options.RegisterOptions;

import wifi.WifiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan side of network location: one round asks for a Wi-Fi scan and reads the cells, and ends
 * when both are in (WifiScanResultHandler and ScanResultListener of type 0) or timed out
 * (ScanTimeoutTask); then the scheduler sends netResult to the positioning server.
 */
public final class NetworkLocationContext {
    /** How long a round waits for cells and for Wi-Fi results (ms). */
    public static final long CELL_TIMEOUT = 2000L;
    public static final long WIFI_TIMEOUT = 5000L;

    /** A scan age limit in ms. */
    public static final class Age {
        public long maxAge;

        Age(long maxAge) {
            this.maxAge = maxAge;
        }
    }

    /** wifi.maxAge: how old the last Wi-Fi scan may be to stand in for one that timed out. */
    public static final class Settings {
        public final Age wifi = new Age(30000L);
    }

    /** holder is a Q0_2 whose b is the timeout task and c the handler wrapper that posts it. */
    public static final class Timeout {
        public final Object holder;

        Timeout(Object holder) {
            this.holder = holder;
        }
    }

    public final LocationScheduler owner;
    public final Q0_2 handler;
    public final NetResult netResult = new NetResult();
    public final Settings settings = new Settings();
    public final Timeout wifiTimeout;
    public final ScanTimeoutTask cellTimeout = new ScanTimeoutTask(this, 1);
    public final ScanResultListener cellListener = new ScanResultListener(0, this);
    public final WifiScanResultHandler wifiListener = new WifiScanResultHandler(0, this);
    /** Bit 2: cells arrived this round; bit 4: Wi-Fi results arrived (or were reused). */
    public int updateFlags;
    public volatile boolean scanning;
    public volatile boolean wifiScanPending;
    public volatile boolean cellScanPending;
    public volatile boolean cellListening;
    public long lastWifiScanTime;
    public long lastEmptyWifiTime;

    public NetworkLocationContext(LocationScheduler owner, Handler handler) {
        this.owner = owner;
        this.handler = new Q0_2(handler, owner);
        wifiTimeout = new Timeout(new Q0_2(new ScanTimeoutTask(this, 2), this.handler));
        // The Wi-Fi and cell providers of the engine's signal manager hand each scan to
        // wifiListener and cellListener.
        Object wifi = AppContext.signalManager == null ? null : AppContext.signalManager.getWifiProvider();
        if (wifi instanceof WifiProvider) {
            ((WifiProvider) wifi).startScanListening(wifiListener, new RegisterOptions());
        }
        Object cells = AppContext.signalManager == null ? null : AppContext.signalManager.getCellProvider();
        if (cells instanceof CellStatusSource) {
            ((CellStatusSource) cells).addCellStatusListener(cellListener, new CollectOptions());
        }
    }

    /** Starts a round: a Wi-Fi scan and a cell read, each ended by its result or its timeout. */
    public void startScan() {
        scanning = true;
        updateFlags = 0;
        cellListening = true;
        cellScanPending = true;
        handler.K(cellTimeout, CELL_TIMEOUT);
        wifiScanPending = true;
        handler.K((Runnable) ((Q0_2) wifiTimeout.holder).b, WIFI_TIMEOUT);
        requestWifiRescan();
        cellListener.onRefresh();
    }

    /** Takes a cell list; the registered cell (or the first) becomes netResult.cell. */
    public void updateCells(List cells) {
        List<CellRecord> list = cells == null ? new ArrayList<>() : new ArrayList<CellRecord>(cells);
        CellRecord serving = list.isEmpty() ? null : list.get(0);
        for (CellRecord cell : list) {
            if (cell.registered) {
                serving = cell;
                break;
            }
        }
        netResult.cells = list;
        netResult.cell = serving;
        if (cellScanPending && !list.isEmpty()) {
            handler.M(cellTimeout);
            cellScanPending = false;
            onCellScanFinished();
        }
    }

    /** Asks the platform for a fresh Wi-Fi scan (also the SDK 29+ background refresh). */
    public void requestWifiRescan() {
        try {
            WifiManager wifi = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifi.startScan();
        } catch (Exception e) {
            Logger.error("nlcontext", e);
        }
    }

    public void refreshScan() {
        requestWifiRescan();
    }

    /** The last Wi-Fi list stands in for a scan that timed out. */
    public void reuseWifiResults() {
        if (!netResult.wifis.isEmpty()) {
            updateFlags |= 4;
        }
    }

    public void completeWifiScan(boolean empty) {
        finishRound();
    }

    public void onCellScanFinished() {
        finishRound();
    }

    /** Once neither scan is pending, the round's result goes to the scheduler. */
    private void finishRound() {
        if (scanning && !wifiScanPending && !cellScanPending) {
            scanning = false;
            handler.I(() -> owner.locate(netResult));
        }
    }
}
