package app.scanapi;

import java.util.List;

/**
 * A scan subscriber: which scan type it wants, how often, and where results go.
 */
public interface ScanListener {
    int getScanType();

    long getIntervalMillis();

    void onResult(int libCode, List records);
}
