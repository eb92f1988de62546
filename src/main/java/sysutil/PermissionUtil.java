package sysutil;

import dispatch.AppContext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.wifi.WifiRecord;
import wifimodel.WifiConnectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks and system services of the application context (AppContext.context), plus the
 * conversions of platform Wi-Fi and cell data into the SDK's records.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** Cached by its callers under this class's lock. */
    public static PowerManager powerManager;

    /** MCC and MNC used when the network operator code is unusable. */
    public static final String[] defaultOperator = {"0", "0"};

    public static boolean hasPermission(String permission) {
        Context context = AppContext.context;
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static LocationManager getLocationManager() {
        return (LocationManager) AppContext.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Same as getLocationManager (the GPS provider's name). */
    public static LocationManager locationManager() {
        return getLocationManager();
    }

    /** Location.isFromMockProvider, looked up once by the GPS provider. */
    public static java.lang.reflect.Method mockCheckMethod;

    /** The SDK's background executor (app.iod2.ExecutorHolder). */
    public static java.util.concurrent.Executor executor() {
        return app.iod2.ExecutorHolder.executor;
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static SensorManager getSensorManager() {
        return (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Turns a time since boot (ms) into wall-clock ms. */
    public static long toCollectTime(long elapsedMillis) {
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedMillis);
    }

    /** The connected network, or null when not connected. */
    public static WifiConnectionInfo toConnectionInfo(WifiInfo info) {
        if (info == null || info.getNetworkId() == -1 || info.getBSSID() == null) {
            return null;
        }
        WifiConnectionInfo c = new WifiConnectionInfo();
        c.bssid = info.getBSSID();
        c.ssid = info.getSSID();
        c.rssi = info.getRssi();
        c.frequency = info.getFrequency();
        c.linkSpeed = info.getLinkSpeed();
        return c;
    }

    /** One WifiRecord per scan result with a parsable BSSID. */
    public static ArrayList convertScanResults(List scanResults) {
        ArrayList records = new ArrayList();
        if (scanResults == null) {
            return records;
        }
        for (Object o : scanResults) {
            ScanResult r = (ScanResult) o;
            long bssid = toMac(r.BSSID);
            if (bssid == 0L) {
                continue;
            }
            WifiRecord w = new WifiRecord();
            w.bssid = bssid;
            w.ssid = r.SSID;
            w.rssi = r.level;
            w.frequency = r.frequency;
            // ScanResult.timestamp is µs since boot.
            w.timestamp = toCollectTime(r.timestamp / 1000L);
            records.add(w);
        }
        return records;
    }

    /** "aa:bb:cc:dd:ee:ff" as a 48-bit number, 0 when malformed. */
    private static long toMac(String bssid) {
        if (bssid == null) {
            return 0L;
        }
        String hex = bssid.replace(":", "");
        if (hex.length() != 12) {
            return 0L;
        }
        try {
            return Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
