package ages;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;
import dispatch.Logger;

/**
 * Every period ms measures the age of the newest scan of its kind (0 cells, 1 Wi-Fi) as lastAge
 * (-1 when there is none or it cannot be read) and logs a scan older than maxAge as stale.
 */
public final class AgeTracker implements Runnable {
    public final String name;
    public final Q0_2 handler;
    public final int kind;
    public volatile long period = 60000L;
    public volatile long maxAge = 30000L;
    public volatile long lastAge = -1L;

    public AgeTracker(String name, Q0_2 handler, int kind) {
        this.name = name;
        this.handler = handler;
        this.kind = kind;
    }

    public void start() {
        handler.M(this);
        handler.K(this, period);
    }

    @Override
    public void run() {
        long newest = -1L;
        try {
            newest = kind == 0 ? newestCell() : newestWifi();
        } catch (RuntimeException e) {
            // No permission or no such service: the age stays unknown.
        }
        lastAge = newest < 0 ? -1L : SystemClock.elapsedRealtime() - newest;
        if (lastAge > maxAge) {
            Logger.info(name, "stale scan, age:" + lastAge);
        }
        handler.K(this, period);
    }

    /** Elapsed-realtime ms of the newest cell, -1 when none. */
    private static long newestCell() {
        TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        long newest = -1L;
        if (tm != null && tm.getAllCellInfo() != null) {
            for (CellInfo cell : tm.getAllCellInfo()) {
                long t = Build.VERSION.SDK_INT >= 30 ? cell.getTimestampMillis() : cell.getTimeStamp() / 1000000L;
                newest = Math.max(newest, t);
            }
        }
        return newest;
    }

    /** Elapsed-realtime ms of the newest Wi-Fi result, -1 when none. */
    private static long newestWifi() {
        WifiManager wm = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        long newest = -1L;
        if (wm != null && wm.getScanResults() != null) {
            for (ScanResult result : wm.getScanResults()) {
                newest = Math.max(newest, result.timestamp / 1000L);
            }
        }
        return newest;
    }
}
