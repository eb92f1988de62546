/*
 * Runs the IOD engine's measurement classifier on raw GNSS batches, at most about once per fix
 * interval, using the position of the locator's latest stored fix. The scene and confidence are
 * written into the shared IodLocator without feeding the native side. A scene other than 0 or 1
 * then drops the network location request.
 */
package app.iod;

import dispatch.AppContext;
import iodcore.IodEngine;
import gnss.MeasurementCallback;

import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

public final class GnssListener implements MeasurementCallback {
    public final IodLocator engine;

    public GnssListener(IodLocator locator) {
        this.engine = locator;
    }

    @Override // gnss.MeasurementCallback
    public final void onStatusChanged(int status) {
    }

    @Override // gnss.MeasurementCallback
    public final void onMeasurement(List list, AmapGnssClock amapGnssClock) {
        if (list != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            IodLocator locator = this.engine;
            // Batches that arrive within fixInterval minus 200 ms of the last run are skipped;
            // with fixInterval 1000, a batch 850 ms later runs. Nothing runs before a fix is
            // stored.
            if (elapsedRealtime - locator.lastGnssTime >= locator.fixInterval - 200 && locator.latestLocation != null) {
                int[] sceneResult = {-1, -1};
                IodEngine iodEngine = AppContext.iodEngine;
                AmapLocation amapLocation = this.engine.latestLocation;
                iodEngine.classifyMeasurements(list, amapGnssClock, elapsedRealtime, amapLocation.f, amapLocation.g, amapLocation.h, sceneResult);
                this.engine.setIodState(sceneResult[0], elapsedRealtime, sceneResult[1], false);
                locator.lastGnssTime = elapsedRealtime;
                if (locator.iodState != 1 && locator.iodState != 0) {
                    locator.releaseListeners();
                } else {
                    locator.isIodUsable(locator.lastFixTime);
                }
            }
        }
    }
}
