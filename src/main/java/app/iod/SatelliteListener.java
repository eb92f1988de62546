/*
 * Runs the IOD engine's satellite classifier on each satellite update, at most about once per fix
 * interval, and stores the scene in the shared IodLocator without feeding the native side. Scenes
 * 0 and 1 let isIodUsable start the network request, and any other scene drops it. Each run also
 * unregisters the measurement callback when it is registered.
 */
package app.iod;

import dispatch.AppContext;
import driver.GnssDriverImpl;
import gnss.SatelliteCallback;

import android.os.SystemClock;

import java.util.List;

public final class SatelliteListener implements SatelliteCallback {
    public final IodLocator engine;

    public SatelliteListener(IodLocator locator) {
        this.engine = locator;
    }

    @Override // gnss.SatelliteCallback
    public final void onFirstFix(int timeToFirstFixMs) {
    }

    @Override // gnss.SatelliteCallback
    public final void onSatelliteChanged(int used, float averageCn0, List list) {
        if (list != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            IodLocator locator = this.engine;
            // lastFixTime, set below, is the stamp that IodLocator.onLocation compares against
            // fixInterval plus 3000 ms to decide whether the stored scene is fresh.
            if (elapsedRealtime - locator.lastFixTime >= locator.fixInterval - 200) {
                int[] sceneResult = {-1, -1};
                AppContext.iodEngine.classifySatellites(list, elapsedRealtime, sceneResult);
                locator.setIodState(sceneResult[0], elapsedRealtime, sceneResult[1], false);
                locator.lastFixTime = elapsedRealtime;
                if (locator.iodState == 1 || locator.iodState == 0) {
                    locator.isIodUsable(elapsedRealtime);
                } else {
                    locator.releaseListeners();
                }
                if (locator.gnssRegistered) {
                    GnssDriverImpl manager = AppContext.services.gnssDriver();
                    manager.removeMeasurementCallback(locator.gnssCallback);
                    locator.gnssRegistered = false;
                }
            }
        }
    }

    @Override // gnss.SatelliteCallback
    public final void onStarted() {
    }

    @Override // gnss.SatelliteCallback
    public final void onStopped() {
    }
}
