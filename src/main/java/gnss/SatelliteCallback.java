package gnss;

import java.util.List;

/** Receives GNSS engine events and satellite-status batches (app.satellite.SatelliteInfo lists). */
public interface SatelliteCallback {
    void onFirstFix(int timeToFirstFixMs);

    /** used: satellites used in the fix; averageCn0: mean C/N0 of those that report one. */
    void onSatelliteChanged(int used, float averageCn0, List satellites);

    void onStarted();

    void onStopped();
}
