package app.scan;

import gnss.SatelliteCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The latest GNSS satellite batch (app.satellite.SatelliteInfo records) the location service
 * reported; empty before the first batch and after the engine stops.
 */
public final class ScanStore implements SatelliteCallback {
    private volatile List records = Collections.emptyList();

    /** The records of the latest batch. */
    public List getRecords() {
        return records;
    }

    @Override
    public void onSatelliteChanged(int used, float averageCn0, List satellites) {
        records = satellites == null ? Collections.emptyList() : new ArrayList(satellites);
    }

    @Override
    public void onFirstFix(int timeToFirstFixMs) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
        records = Collections.emptyList();
    }
}
