package wifi;

import android.net.wifi.WifiManager;

import app.device.monitor.WorkerThread;

import dispatch.AppContext;

import listeners.WifiStateListener;

import org.json.JSONObject;

import sysutil.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The engine's Wi-Fi scanner (a TaskHandler of the default kind drives it: event 0 start, 1 stop,
 * 2 refresh). scanListener keeps each scan's records in the store; stateListener clears the store
 * when Wi-Fi goes off. Other than app.device.monitor.WifiScanner, the platform Wi-Fi provider.
 */
public class WifiScanner {
    public final Store store;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /** Time of the last scan the system held when started, -1 when none is known. */
    public long lastScanTime = -1L;
    /** Number of scan requests refresh made. */
    public int scanRequests;
    public final ScanListener scanListener = (results, updated) -> onResults(results);
    public final WifiStateListener stateListener = new WifiStateListener() {
        @Override
        public void onEvent(long event, JSONObject json) {
            WifiManager manager = PermissionUtil.getWifiManager();
            if (manager != null && !manager.isWifiEnabled()) {
                lock.writeLock().lock();
                try {
                    store.clear();
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }

        @Override
        public long getEventMask() {
            return 8L;
        }
    };

    public WifiScanner(WorkerThread thread) {
        this.store = new Store(thread);
    }

    private void onResults(List results) {
        lock.writeLock().lock();
        try {
            store.records = new ArrayList(results);
            store.time = System.currentTimeMillis();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** The records of the last scan (a copy). */
    public List getRecords() {
        lock.readLock().lock();
        try {
            return new ArrayList(store.records);
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Asks the system for a new scan; false when Wi-Fi is missing or refuses. */
    public static boolean refresh(WifiScanner scanner) {
        WifiManager manager = PermissionUtil.getWifiManager();
        if (manager == null) {
            return false;
        }
        scanner.scanRequests++;
        try {
            return manager.startScan();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Stops the deliveries start registered. */
    public static void reset(WifiScanner scanner) {
        AppContext.services.stats().unregister(scanner.scanListener);
        ((config.ConfigService) AppContext.services.config()).unregister(scanner.stateListener);
    }

    /** The scan records kept between scans, and the thread deliveries run on. */
    public static final class Store {
        public final WorkerThread thread;
        public List records = new ArrayList();
        public long time;

        public Store(WorkerThread thread) {
            this.thread = thread;
        }

        public void clear() {
            records = new ArrayList();
            time = 0L;
        }
    }
}
