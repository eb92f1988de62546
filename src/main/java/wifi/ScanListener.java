package wifi;

import java.util.List;

/** Receives Wi-Fi scan results (app.wifi.WifiRecord); updated is false for a stale list. */
public interface ScanListener {
    void onScanResults(List results, boolean updated);
}
