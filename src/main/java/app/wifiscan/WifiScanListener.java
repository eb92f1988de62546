package app.wifiscan;

import java.util.List;

/**
 * Receives Wi-Fi scan results (app.wifi.WifiRecord); isCurrent is true for a fresh scan.
 */
public interface WifiScanListener extends wifi.ScanListener {
    void onWifiScanned(List wifis, boolean isCurrent);

    /** The name the Wi-Fi source (app.device.monitor.StateDispatchTask kind 0) calls. */
    default void onScanResults(List wifis, boolean isCurrent) {
        onWifiScanned(wifis, isCurrent);
    }
}
