package app.iod;

import dispatch.AppContext;
import dispatch.Codec;
import dispatch.Logger;

import app.util.EventReporter;

import android.os.SystemClock;

import com.amap.api.col._3sl.q0_2;

import java.util.List;

import network.NetworkManager;

import app.iod2.DeviceUtil;

import gnss.SatelliteCallback;

import schema.SignalSchema;

/**
 * Satellite-status callback that uploads satellite batches. Only kind 1, from the NetworkManager
 * constructor, encodes anything. Kind 0 and the empty-switch callbacks do nothing.
 */
public final class SatelliteSignalCollector implements SatelliteCallback {
    public final int kind;

    public SatelliteSignalCollector(NetworkManager networkManager) {
        this.kind = 1;
    }

    public SatelliteSignalCollector() {
        this.kind = 0;
    }

    private void handleFirstFix(int value) {
    }

    private void handleEvent(int value) {
    }

    private void handleSatellites(int fixStatus, float timeToFirstFix, List satellites) {
    }

    private void handleStarted() {
    }

    private void handleStopped() {
    }

    private void handleIdle() {
    }

    private void handleReset() {
    }

    @Override
    public final void onFirstFix(int timeToFirstFixMs) {
        switch (this.kind) {
        }
    }

    @Override
    public final void onSatelliteChanged(int fixStatus, float timeToFirstFix, List satellites) {
        switch (this.kind) {
            default:
                // A null or empty satellite list returns before any encoder is built.
                if (satellites == null || satellites.size() <= 0) return;
                try {
                    q0_2 enc = new q0_2();
                    int count = NetworkManager.encodeSignalBatch(enc, satellites);
                    int hdr = SignalSchema.version;
                    enc.v(3);
                    // getClass() here only throws when AppContext.clock is null, and that is
                    // caught below.
                    AppContext.clock.getClass();
                    enc.h(0, System.currentTimeMillis());
                    AppContext.clock.getClass();
                    enc.h(1, SystemClock.elapsedRealtime());
                    // A zero count is omitted from the encoding.
                    if (count > 0) enc.j(2, count);
                    enc.p(enc.n());
                    byte[] raw = enc.t();
                    String cmd = Codec.encode(DeviceUtil.compress(raw));
                    // Empty output is not uploaded. Satellite batches use event 100712, one below
                    // the measurement report's 100713.
                    if (!DeviceUtil.isEmpty(cmd)) {
                        EventReporter.upload(100712, cmd.getBytes());
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Logger.error("GnssSignalCollector", e);
                    return;
                }
            case 0:
                return;
        }
    }

    @Override
    public final void onStarted() {
        switch (this.kind) {
        }
    }

    @Override
    public final void onStopped() {
        switch (this.kind) {
        }
    }
}
