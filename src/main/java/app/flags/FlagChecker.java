package app.flags;

import android.content.Context;
import android.net.wifi.WifiManager;

import dispatch.AppContext;

/**
 * Whether Wi-Fi scans can run: Wi-Fi is on, or scanning is always available while it is off.
 */
public final class FlagChecker {
    private FlagChecker() {
    }

    public static boolean isEnabled() {
        WifiManager wifi = AppContext.context == null ? null
                : (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && (wifi.isWifiEnabled() || wifi.isScanAlwaysAvailable());
    }
}
