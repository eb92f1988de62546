/*
 * Scan listener that asks for scan type 2 every 3000 ms and discards every result it receives.
 */
package app.cloudconfig;

import app.scanapi.ScanListener;

import java.util.List;

public final class EmptyScanListener implements ScanListener {
    public EmptyScanListener() {}

    @Override
    public final int getScanType() {
        return 2;
    }

    @Override
    public final long getIntervalMillis() {
        return 3000L;
    }

    @Override
    public final void onResult(int libCode, List records) {}
}
