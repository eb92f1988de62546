/*
 * Runnable on a NetworkLocationContext whose type picks one of three timeout actions. Type 0
 * refreshes the scan on API 29 and up when background scanning is enabled. Type 1 ends a pending
 * cell scan. Any other type ends a pending wifi scan and, based on the age of the last wifi
 * results, either reuses them or drops them before completing the scan.
 */
package app.cloudconfig;

import dispatch.AppContext;
import dispatch.LocationTuning;
import dispatch.Logger;

import android.os.SystemClock;

import env.AndroidEnv;
import app.listeners.ListenerRegistry;
import app.net.NetResult;

import com.amap.api.col._3sl.Q0_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ScanTimeoutTask implements Runnable {
    public final int type;
    public final NetworkLocationContext owner;

    public ScanTimeoutTask(NetworkLocationContext owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                if (AndroidEnv.sdkInt() >= 29) {
                    if (!LocationTuning.backgroundScanEnabled) {
                        CopyOnWriteArraySet listeners = ListenerRegistry.listeners;
                        return;
                    }
                    owner.refreshScan();
                }
                return;
            }
            case 1: {
                NetworkLocationContext context = owner;
                context.cellScanPending = false;
                context.onCellScanFinished();
                Logger.info("nlcontext", "cell scan timeout");
                return;
            }
            default: {
                NetworkLocationContext context = owner;
                Logger.info("nlcontext", "nl wifi scan timeout:" + context.wifiScanPending);
                // The holder's scheduler call runs before the pending check, so it happens even
                // when no wifi scan is pending.
                Q0_2 scanScheduler = (Q0_2) context.wifiTimeout.holder;
                ((Q0_2) scanScheduler.c).M((Runnable) scanScheduler.b);
                if (context.wifiScanPending) {
                    context.wifiScanPending = false;
                    AppContext.clock.getClass();
                    long elapsed = SystemClock.elapsedRealtime() - context.lastWifiScanTime;
                    context.settings.wifi.getClass();
                    // Old results are reused unless they exceed the configured maxAge and a scan
                    // has happened. For example, with maxAge 30000, a scan 40000 ms ago clears the
                    // history, while a lastWifiScanTime of 0 always reuses.
                    if (!(elapsed > context.settings.wifi.maxAge && context.lastWifiScanTime > 0)) {
                        context.reuseWifiResults();
                    } else {
                        Logger.info("nlcontext", "scan timeout and clear history");
                        NetResult result = context.netResult;
                        result.wifiTime = -3600000L;
                        result.wifis = new ArrayList();
                    }
                    context.completeWifiScan(true);
                }
            }
        }
    }
}
