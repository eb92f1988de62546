/*
 * Receives satellite status callbacks and, for instances whose kind is not 0, packs the satellite
 * list into a three-field FlatBuffers table with wall-clock and elapsed-realtime stamps. It then
 * compresses and encodes the table and uploads it under id 100712. The no-argument constructor
 * gives kind 0, whose onSatelliteChanged returns at once; the NetworkManager constructor gives
 * kind 1 and ignores its argument. onFirstFix, onStarted and onStopped do nothing for any kind.
 */
package app.iod;

import dispatch.AppContext;
import dispatch.Codec;
import dispatch.Logger;

import app.util.EventReporter;

import android.os.SystemClock;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import network.NetworkManager;

import app.iod2.DeviceUtil;

import gnss.SatelliteCallback;

import schema.SignalSchema;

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
                // A null or empty list is neither encoded nor uploaded.
                if (satellites == null || satellites.size() <= 0) return;
                try {
                    FlatBufferBuilder enc = new FlatBufferBuilder();
                    // The satellite vector is built before startTable because FlatBuffers does not
                    // allow nested objects inside an open table; its offset is added only when
                    // positive.
                    int count = NetworkManager.encodeSignalBatch(enc, satellites);
                    int hdr = SignalSchema.version;
                    enc.startTable(3);
                    AppContext.clock.getClass();
                    enc.addLong(0, System.currentTimeMillis(), 0L);
                    AppContext.clock.getClass();
                    enc.addLong(1, SystemClock.elapsedRealtime(), 0L);
                    if (count > 0) enc.addOffset(2, count, 0);
                    enc.finish(enc.endTable());
                    byte[] raw = enc.sizedByteArray();
                    String cmd = Codec.encode(DeviceUtil.compress(raw));
                    // Nothing is uploaded when the encoded string is empty; any exception is
                    // logged and the callback returns.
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
