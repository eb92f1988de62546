/*
 * Receives GNSS measurement callbacks and, for instances whose kind is not 0, packs the
 * measurement list and clock into one four-field FlatBuffers table, compresses and encodes it, and
 * uploads it through EventReporter under id 100713. The no-argument constructor gives kind 0,
 * whose callbacks return at once. The NetworkManager constructor gives kind 1 and ignores its
 * argument. onStatusChanged does nothing for any kind.
 */
package app.iod;

import dispatch.AppContext;
import dispatch.Codec;
import dispatch.Logger;

import app.util.EventReporter;

import android.os.SystemClock;

import com.google.flatbuffers.FlatBufferBuilder;
import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

import network.NetworkManager;

import app.iod2.DeviceUtil;

import gnss.MeasurementCallback;

import schema.SignalSchema;

public final class GnssSignalReporter implements MeasurementCallback {
    public final int kind;

    public GnssSignalReporter(NetworkManager networkManager) {
        this.kind = 1;
    }

    public GnssSignalReporter() {
        this.kind = 0;
    }

    @Override
    public final void onStatusChanged(int status) {
        switch (this.kind) {
        }
    }

    private void handleMeasurement(List list, AmapGnssClock clock) {
    }

    private void reportEvent(int value) {
    }

    private void reportStatus(int value) {
    }

    @Override
    public final void onMeasurement(List list, AmapGnssClock clock) {
        switch (this.kind) {
            default:
                try {
                    FlatBufferBuilder enc = new FlatBufferBuilder();
                    // The measurement vector and clock object are built before startTable because
                    // FlatBuffers does not allow nested objects to be created while a table is
                    // open.
                    int satCount = NetworkManager.encodeLocationBatch(enc, list);
                    int clockCount = NetworkManager.encodeGnssClock(enc, clock);
                    int hdr = SignalSchema.version;
                    enc.startTable(4);
                    AppContext.clock.getClass();
                    enc.addLong(0, System.currentTimeMillis(), 0L);
                    AppContext.clock.getClass();
                    enc.addLong(1, SystemClock.elapsedRealtime(), 0L);
                    // Each offset is added only when positive, so a field that was not encoded is
                    // simply absent from the table.
                    if (satCount > 0) enc.addOffset(2, satCount, 0);
                    if (clockCount > 0) enc.addOffset(3, clockCount, 0);
                    enc.finish(enc.endTable());
                    byte[] raw = enc.sizedByteArray();
                    String cmd = Codec.encode(DeviceUtil.compress(raw));
                    // An empty encoded string is not uploaded, and any exception during encoding
                    // is logged and the measurement dropped.
                    if (!DeviceUtil.isEmpty(cmd)) {
                        EventReporter.upload(100713, cmd.getBytes());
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
}
