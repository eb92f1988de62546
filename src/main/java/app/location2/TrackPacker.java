/*
 * Turns a location into a FlatBuffers-encoded track packet, limited by time and distance.
 * buildTrack drops points that are too soon or too close to the last accepted one and tags the
 * current location with the average SNR and satellite count. It then fills that location from the
 * input and writes a three-field table holding the encoded location, the satellite points and the
 * store's type byte. The bytes are wrapped in a DataPacket of kind 1, or null is returned if
 * encoding throws.
 */
package app.location2;

import dispatch.AppContext;
import dispatch.Logger;

import android.os.SystemClock;

import app.fix.LocationFields;
import app.packet.DataPacket;
import app.schema.TrackSchema;
import app.store.TrackStore;
import app.upload2.UploadBufferEncoder;

import com.google.flatbuffers.FlatBufferBuilder;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

public final class TrackPacker {
    public static long minInterval = 2000L;
    public static int minDistance = 5;
    public TrackStore trackStore;
    public UploadBufferEncoder encoder;
    public long lastTime;
    public AmapLocation lastLocation;
    public ArrayList points;
    public short avgSnr;
    public AmapLocation currentLocation;
    public byte satelliteCount;

    public DataPacket buildTrack(AmapLocation location) {
        AppContext.clock.getClass();
        long time = SystemClock.elapsedRealtime();
        // The first call always passes. After that, a point must be at least 2000 ms and at least
        // 5 units from the last accepted one by default; for example, one 3000 ms later but only 3
        // units away is dropped.
        if (lastLocation != null && (time - lastTime < minInterval || location.a(lastLocation) < minDistance)) {
            return null;
        }
        // The time and location are recorded before encoding, so a failed encode still counts
        // toward the limit.
        lastTime = time;
        lastLocation = location;

        trackStore.getClass();
        ArrayList points = this.points;
        points.clear();

        AmapLocation rawLoc = this.currentLocation;
        short aveSnr = avgSnr;
        byte count = satelliteCount;

        AppContext.clock.getClass();
        rawLoc.i("aveSnr", aveSnr);
        rawLoc.i("satelliteCount", count);
        LocationFields.fill(rawLoc, location);
        UploadBufferEncoder encoder = this.encoder;
        AmapLocation trackLocation = this.currentLocation;
        ArrayList trackPoints = this.points;
        byte trackType = trackStore.type;
        FlatBufferBuilder robustBytes = encoder.bufferBuilder;
        robustBytes.init(encoder.byteBuffer, FlatBufferBuilder.HeapByteBufferFactory.INSTANCE);

        byte[] encoded = null;
        try {
            int idx = encoder.encodeLocationExtended(trackLocation);
            int pointsIdx = encoder.encodeSatelliteInfos(trackPoints);

            int version = TrackSchema.version;
            robustBytes.startTable(3);
            robustBytes.addOffset(1, pointsIdx, 0);
            robustBytes.addOffset(0, idx, 0);
            byte result = trackType;
            robustBytes.addByte(2, result, 0);
            robustBytes.finish(robustBytes.endTable());
            encoded = robustBytes.sizedByteArray();
        } catch (Throwable error) {
            Logger.error("trackbld", error);
        }
        if (encoded != null) {
            return new DataPacket(1, encoded);
        }
        return null;
    }
}
