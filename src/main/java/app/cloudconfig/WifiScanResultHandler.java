/*
 * Handles wifi scan results for one of two targets: type 0 updates a NetworkLocationContext, and
 * any other type updates a WifiScanner. For the context, a non-empty scan replaces the stored wifi
 * list and sets flag bit 4, while an empty one clears it and may request a rescan. Statistics then
 * get the connected wifi plus the list, and a pending scan is completed. For the scanner, current
 * results replace its list under scanLock and are cached, and while it runs its scheduler is
 * called with code 2 and the scan interval.
 */
package app.cloudconfig;

import dispatch.AppContext;
import dispatch.Logger;

import app.cache.CacheUtils;
import app.net.NetResult;
import app.scan.WifiScanner;
import app.stats.ScanStats;
import app.traffic.TrafficStats;
import app.util.EventReporter;
import app.wifi.WifiRecord;
import app.wifiscan.WifiScanListener;

import android.os.SystemClock;

import com.amap.api.col._3sl.Q0_2;

import java.util.ArrayList;
import java.util.List;

public final class WifiScanResultHandler implements WifiScanListener {
    public final int type;
    public final Object target;

    public WifiScanResultHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onWifiScanned(List wifis, boolean isCurrent) {
        switch (type) {
            case 0: {
                if (wifis == null || wifis.size() == 0) {
                    Logger.warn("nlcontext", "nl wifi scan size = 0");
                }
                NetworkLocationContext context = (NetworkLocationContext) target;
                TrafficStats trafficStats = TrafficStats.instance;
                trafficStats.mark("npuw");
                AppContext.clock.getClass();
                // The same stamp feeds lastWifiScanTime, wifiTime and the empty-scan throttle, so
                // all three agree.
                long stamp = SystemClock.elapsedRealtime();
                context.lastWifiScanTime = stamp;
                boolean hasData;
                if (wifis != null && wifis.size() != 0) {
                    context.netResult.wifis.clear();
                    context.netResult.wifis.addAll(wifis);
                    context.netResult.wifiTime = context.lastWifiScanTime;
                    context.updateFlags |= 4;
                    hasData = true;
                } else {
                    context.netResult.wifiTime = -3600000L;
                    NetResult result = context.netResult;
                    result.wifis = new ArrayList();
                    // Rescans are throttled to one per 60000 ms of empty results. For example,
                    // after a request at 100000, an empty scan at 130000 gives a delta of 30000
                    // and no request, while one at 170000 gives 70000 and requests again.
                    long delta = stamp - context.lastEmptyWifiTime;
                    if (delta > 60000L) {
                        context.requestWifiRescan();
                        context.lastEmptyWifiTime = stamp;
                    }
                    hasData = false;
                }

                // The connected wifi, when known, goes first, followed by the scanned list.
                ArrayList apps = new ArrayList();
                WifiRecord wifiLoc = context.netResult.connectedWifi;
                if (wifiLoc != null) {
                    apps.add(wifiLoc);
                }
                List wifiHist = context.netResult.wifis;
                apps.addAll(wifiHist);
                ScanStats scanStats = ScanStats.getInstance();
                scanStats.updateWifis(apps);

                // Only a pending scan is completed, and completeWifiScan gets true when this scan
                // was empty.
                if (context.wifiScanPending) {
                    Q0_2 scanScheduler = (Q0_2) context.wifiTimeout.holder;
                    ((Q0_2) scanScheduler.c).M((Runnable) scanScheduler.b);
                    context.wifiScanPending = false;
                    boolean wasEmpty = !hasData;
                    context.completeWifiScan(wasEmpty);
                }

                EventReporter.report(100753);
                if (isCurrent) {
                    EventReporter.report(100754);
                }
                return;
            }
            default: {
                try {
                    if (isCurrent) {
                        // Statistics, the time stamp and the list replacement happen together
                        // under scanLock, and only for results flagged current; the scheduler
                        // calls below run either way.
                        synchronized (((WifiScanner) target).scanLock) {
                            ScanStats scanStats = ScanStats.getInstance();
                            scanStats.updateWifis(wifis);
                            WifiScanner scanner = (WifiScanner) target;
                            AppContext.clock.getClass();
                            scanner.scanTime = System.currentTimeMillis();
                            ((WifiScanner) target).wifis.clear();
                            ((WifiScanner) target).wifis.addAll(wifis);
                            CacheUtils.addPageRecords(((WifiScanner) target).wifis);
                        }
                    }
                    WifiScanner scanner = (WifiScanner) target;
                    if (scanner.running) {
                        scanner.lock.readLock().lock();
                        try {
                            ((WifiScanner) target).scheduler.O(2);
                            WifiScanner repostScanner = (WifiScanner) target;
                            repostScanner.scheduler.P(2, repostScanner.interval);
                        } finally {
                            ((WifiScanner) target).lock.readLock().unlock();
                        }
                    }
                } catch (Throwable error) {
                    Logger.error("WifiScanner", error);
                }
                return;
            }
        }
    }
}
