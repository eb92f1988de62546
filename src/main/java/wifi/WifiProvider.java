package wifi;

import options.RegisterOptions;
import wifimodel.WifiConnectionInfo;

import java.util.List;

/** The Wi-Fi provider: scans, scan results and connection state. */
public interface WifiProvider {
    /** ScanResult.WIFI_STANDARD_*, 0 when unknown. */
    int getWifiStandard();

    boolean isWifiEnabled();

    boolean isScanAlwaysAvailable();

    boolean startScan();

    WifiConnectionInfo getWifiConnectionInfo();

    /** The latest results, empty without permission, null on failure. */
    List getScanResults();

    boolean stopScanListening(ScanListener listener);

    boolean startScanListening(ScanListener listener, RegisterOptions options);
}
