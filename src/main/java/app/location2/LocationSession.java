/*
 * Holds shared location state: a default gps location, a cell cache, the last location and state,
 * a track buffer with fresh entry and pending lists, and an upload encoder built with 2048. The
 * constructor builds every part; instance and LOCK are static and are neither set nor used here.
 */
package app.location2;

import app.support.CellCache;
import app.track.TrackBuffer;
import app.upload2.UploadBufferEncoder;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

public final class LocationSession {
    public static volatile LocationSession instance;
    public static final Object LOCK = new Object();
    public final AmapLocation defaultLocation;
    public final CellCache cellCache;
    public AmapLocation lastLocation;
    public int state;
    public final TrackBuffer trackBuffer;
    public final UploadBufferEncoder encoder;

    public LocationSession() {
        defaultLocation = new AmapLocation("gps", 0, -999);
        cellCache = new CellCache(11);
        TrackBuffer buffer = new TrackBuffer(18, false);
        buffer.entries = new ArrayList();
        buffer.pending = new ArrayList();
        trackBuffer = buffer;
        encoder = new UploadBufferEncoder(2048);
    }
}
