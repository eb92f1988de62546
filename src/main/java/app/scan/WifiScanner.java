package app.scan;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps the latest Wi-Fi scan for the collector (fed by app.cloudconfig.WifiScanResultHandler of a
 * type other than 0) and, while running, asks the platform for a scan every interval ms (message 2
 * of scheduler).
 */
public final class WifiScanner {
    public final Object scanLock = new Object();
    public final List wifis = new ArrayList();
    public volatile long scanTime;
    public volatile boolean running;
    public long interval;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public Q0_2 scheduler;

    public WifiScanner(Looper looper, long interval) {
        this.interval = interval;
        Handler handler = new Handler(looper, msg -> {
            if (msg.what == 2 && running) {
                WifiManager wifi = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.startScan();
            }
            return true;
        });
        scheduler = new Q0_2(handler, this);
    }
}
