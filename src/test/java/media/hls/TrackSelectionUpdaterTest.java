/*
 * Runs one soft GNSS solve end to end through TrackSelectionUpdater.onLocationUpdate. The test
 * first sets process-wide state: a clock, log level, native init and a metrics sink. It then
 * builds one observation record of five GPS readings and checks the delivered fix and the counters
 * and reports left behind. Log level and sink are restored at the end.
 */
package media.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import algo.AlgoRequest;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssStatus;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

import app.iod2.IodModelStore;
import app.util.EventReporter;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import dispatch.AppContext;
import dispatch.Metrics;

import env.AndroidEnv;

import gnss.observation.ObservationRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import measurement.RawMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionUpdaterTest {
    @Test
    public void softGnssFixFromEpoch() {
        AppContext.clock = java.time.Clock.systemUTC();
        AndroidEnv.logLevel = 8;
        NativeCore.rtkNativeInit();
        List<RawMeasurement> measurements = new ArrayList<>();
        // Five GPS satellites, each with the TOW-decoded state, 40 dB-Hz and a 10 ns received-time
        // uncertainty; the expected k below follows from that 10 ns.
        for (int svid = 1; svid <= 5; svid++) {
            GnssMeasurement m = new GnssMeasurement();
            m.setConstellationType(GnssStatus.CONSTELLATION_GPS);
            m.setSvid(svid);
            m.setState(GnssMeasurement.STATE_TOW_DECODED);
            m.setCn0DbHz(40.0);
            m.setReceivedSvTimeUncertaintyNanos(10L);
            measurements.add(new RawMeasurement(m));
        }
        GnssClock clock = new GnssClock();
        // A -1.3e18 ns full bias with 0.5 ns bias; timeNanos is left unset.
        clock.setFullBiasNanos(-1_300_000_000_000_000_000L);
        clock.setBiasNanos(0.5);
        AlgoRequest request = new AlgoRequest();
        request.samples = new CopyOnWriteArrayList<>();
        // 1700000000000 is the record's second time value and comes back on the fix as
        // eventUnixTime.
        request.samples.add(new ObservationRecord(1000L, 1_700_000_000_000L, measurements, new AmapGnssClock(clock)));
        request.referenceLocation = new AmapLocation();
        request.referenceLocation.f = 39.9;
        request.referenceLocation.g = 116.4;
        AmapLocation[] delivered = new AmapLocation[1];
        // The callback stores the location in a one-slot array, since a lambda cannot assign a
        // local variable.
        request.callback = (code, location) -> delivered[0] = location;
        List<String> reports = new ArrayList<>();
        // Each report is recorded as type, a colon and the data bytes as a string, which is the
        // form the softrgm check matches.
        Metrics.sink = (type, data) -> reports.add(type + ":" + new String(data));

        TrackSelectionUpdater updater = new TrackSelectionUpdater();
        updater.onLocationUpdate(request);

        AmapLocation fix = delivered[0];
        // The fix copies f and g from the reference location exactly, and k is 10 ns times
        // 0.299792458 m/ns, about 2.998.
        assertEquals(39.9, fix.f, 0.0);
        assertEquals(116.4, fix.g, 0.0);
        assertEquals(10 * 0.299792458, fix.k, 1e-3);
        assertEquals(1L, fix.e("softGnssType", 0L));
        assertEquals(1_700_000_000_000L, fix.e("eventUnixTime", 0L));
        // These counters are static, so each expected 1 counts every call made in this process,
        // not just this test's.
        assertEquals(1, IodModelStore.callCounts.get("agnss_soft_count"));
        // The updater keeps the fix it delivered as its own location.
        assertSame(fix, updater.location);
        assertEquals(1, EventReporter.counts.get(100315).get());
        assertEquals(1, EventReporter.counts.get(100526).get());
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).startsWith("softrgm:{"));

        // An updater made for an HLS segment holds no location yet: the request is solved.
        delivered[0] = null;
        new TrackSelectionUpdater(new HlsMediaPlaylist.SegmentBase("seg.ts", 1000L, 0L), 0L, 0).onLocationUpdate(request);
        assertNotNull(delivered[0]);
        Metrics.sink = null;
        AndroidEnv.logLevel = 0;
    }
}
