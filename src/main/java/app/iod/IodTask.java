/*
 * Wraps one GNSS callback object for IodDiscerner and registers or unregisters it with the driver.
 * Kind 1 uses a SatelliteSignalCollector as a satellite callback, and kind 0 uses a
 * GnssSignalReporter as a measurement callback. Callers track registration with the started flag,
 * setting it before start and clearing it before stop, because start and stop do not check it
 * themselves.
 */
package app.iod;

import dispatch.AppContext;

import com.amap.location.support.bean.location.AmapLocation;

import driver.GnssDriverImpl;

import threading.LoopHandler;

public final class IodTask {
    public AmapLocation location;
    /**
     * Both are set by IodDiscerner.onRawLocation; lastLocationTime is elapsedRealtime in ms.
     */
    public long lastLocationTime;
    public final int kind;
    /**
     * elapsedRealtime of the last classification IodDiscerner ran for this task, compared by the
     * throttle; the initial 0 lets the first run go ahead.
     */
    public long lastRunTime;
    public boolean started;
    public final Object target;
    public final IodDiscerner owner;

    /**
     * Any kind other than 1 gets a GnssSignalReporter here.
     */
    public IodTask(IodDiscerner iodDiscerner, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = new SatelliteSignalCollector();
                this.owner = iodDiscerner;
                return;
            default:
                this.target = new GnssSignalReporter();
                this.owner = iodDiscerner;
                return;
        }
    }

    public final void start() {
        switch (this.kind) {
            case 0:
                GnssDriverImpl gnssDriver = AppContext.services.gnssDriver();
                GnssSignalReporter reporter = (GnssSignalReporter) this.target;
                // Callbacks are registered on the owner's LoopHandler, so IodDiscerner.start must
                // have set context first.
                LoopHandler handler = this.owner.context;
                gnssDriver.addMeasurementCallback(reporter, handler);
                return;
            default:
                GnssDriverImpl driver = AppContext.services.gnssDriver();
                SatelliteSignalCollector collector = (SatelliteSignalCollector) this.target;
                LoopHandler ownerHandler = this.owner.context;
                driver.addSatelliteCallback(collector, ownerHandler);
                return;
        }
    }

    public final void stop() {
        switch (this.kind) {
            case 0:
                GnssDriverImpl gnssDriver = AppContext.services.gnssDriver();
                GnssSignalReporter reporter = (GnssSignalReporter) this.target;
                gnssDriver.removeMeasurementCallback(reporter);
                return;
            default:
                GnssDriverImpl driver = AppContext.services.gnssDriver();
                SatelliteSignalCollector collector = (SatelliteSignalCollector) this.target;
                driver.removeSatelliteCallback(collector);
                return;
        }
    }
}
