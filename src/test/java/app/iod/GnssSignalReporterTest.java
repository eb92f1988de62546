/*
 * Robolectric tests of the GNSS raw-signal upload. setUp grants fine location, installs a fresh
 * registry and clock, clears the event queue and starts the signal collector on the main looper.
 * Simulated measurement and satellite-status events reach the collector, and the reports appear in
 * EventReporter.events as Base64 of a gzipped FlatBuffers table. Tests pick the newest report for
 * a code and read its fields by slot through Fields. With an upload URL set, the report is sent
 * and the queue is left empty.
 */
package app.iod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;

import app.iod2.ExecutorHolder;
import app.util.EventReporter;

import com.google.flatbuffers.Table;

import dispatch.AppContext;
import dispatch.ServiceRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import network.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AmapServers;

/** GNSS raw-signal upload: NetworkManager.start registers the collector and the reporter. */
@RunWith(RobolectricTestRunner.class)
public class GnssSignalReporterTest {
    /** A FlatBuffers table read by field slot. */
    static final class Fields extends Table {
        Fields(ByteBuffer bb, int pos) {
            __reset(pos, bb);
        }

        static Fields root(ByteBuffer bb) {
            // The buffer starts with a 32-bit offset to the root table, counted from the buffer's
            // position.
            return new Fields(bb, bb.getInt(bb.position()) + bb.position());
        }

        long longAt(int slot) {
            // A field's vtable entry sits at 4 + 2 * slot, after the vtable's two size fields, so
            // slot 7 reads entry 18; an entry of 0 means the field is absent and reads as 0.
            int o = __offset(4 + 2 * slot);
            return o == 0 ? 0 : bb.getLong(bb_pos + o);
        }

        int intAt(int slot) {
            int o = __offset(4 + 2 * slot);
            return o == 0 ? 0 : bb.getInt(bb_pos + o);
        }

        int length(int slot) {
            int o = __offset(4 + 2 * slot);
            // Gives the element count of the vector field, or 0 when the field is absent.
            return o == 0 ? 0 : __vector_len(o);
        }

        Fields element(int slot, int index) {
            // Vector elements are 4-byte offsets to tables, so element index sits at the vector
            // start plus 4 * index, and __indirect follows that offset.
            return new Fields(bb, __indirect(__vector(__offset(4 + 2 * slot)) + 4 * index));
        }

        Fields table(int slot) {
            // A nested table field holds an offset, which is followed from the field's own
            // position.
            return new Fields(bb, __indirect(bb_pos + __offset(4 + 2 * slot)));
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppContext.context = app;
        AppContext.clock = java.time.Clock.systemUTC();
        AppContext.current = new ServiceRegistry();
        EventReporter.events.clear();
        NetworkManager.createSignalCollector(Looper.getMainLooper()).start();
    }

    private static Fields uploaded(int code) throws Exception {
        EventReporter.Event event = null;
        // Keeps the last event with the code, so a later report of the same code wins.
        for (EventReporter.Event e : EventReporter.events) {
            if (e.code == code) {
                event = e;
            }
        }
        return decode(event.data);
    }

    /** A report as the reporter encodes it: Base64 of a gzipped FlatBuffers table. */
    private static Fields decode(byte[] data) throws Exception {
        // Undoes the reporter's layers in reverse order: Base64, then gzip, then the FlatBuffers
        // table, read as little-endian.
        byte[] zipped = Base64.decode(data, Base64.NO_WRAP);
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return Fields.root(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Three GPS measurements (svid 10-12) at clock time 123456789 ns, delivered on the main looper. */
    private static void simulateMeasurements() {
        GnssClock clock = new GnssClock();
        clock.setTimeNanos(123_456_789L);
        GnssMeasurement[] measurements = new GnssMeasurement[3];
        for (int n = 0; n < 3; n++) {
            measurements[n] = new GnssMeasurement();
            measurements[n].setSvid(10 + n);
            measurements[n].setConstellationType(GnssStatus.CONSTELLATION_GPS);
        }
        shadowOf(locationManager()).simulateGnssMeasurementsEvent(
                new GnssMeasurementsEvent.Builder().setClock(clock).setMeasurements(measurements).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void measurementsAreEncodedAndUploaded() throws Exception {
        long before = System.currentTimeMillis();
        simulateMeasurements();

        Fields root = uploaded(100713);
        // Slot 0 is a wall-clock millisecond stamp taken no earlier than the start of the test.
        assertTrue(root.longAt(0) >= before);
        assertEquals(3, root.length(2));
        // Element 1 of the measurement vector in slot 2 is the second measurement, svid 10 + 1.
        assertEquals(11, root.element(2, 1).intAt(0));
        // Slot 3 holds the clock table, whose slot 7 carries the clock time of 123456789 ns.
        assertEquals(123_456_789L, root.table(3).longAt(7));
    }

    @Test
    public void measurementReportReachesTheUploadServer() throws Exception {
        AmapServers server = AmapServers.start();
        EventReporter.uploadUrl = server.url() + "/upload";
        try {
            simulateMeasurements();
            // The send runs on the SDK's single executor: a task queued after it runs once it ended.
            CountDownLatch sent = new CountDownLatch(1);
            // A task queued after the send runs only once the send has ended, so the latch marks
            // the upload as done.
            ExecutorHolder.execute(sent::countDown);
            assertTrue(sent.await(20, TimeUnit.SECONDS));

            assertEquals(1, server.uploads.size());
            assertEquals("code=100713", server.uploads.get(0).query);
            assertEquals(3, decode(server.uploads.get(0).body).length(2));
            // The sent report has left the queue, so nothing remains in the event list.
            assertTrue(EventReporter.events.isEmpty());
        } finally {
            // Resetting the URL to empty keeps the other tests reading their reports from the
            // queue.
            EventReporter.uploadUrl = "";
            server.stop();
        }
    }

    @Test
    public void satellitesAreEncodedAndUploaded() throws Exception {
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 35f, 40f, 120f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 21, 28f, 15f, 200f, false, true, false, false, 0f, false, 0f)
                .build();
        shadowOf(locationManager()).simulateGnssStatus(status);
        shadowOf(Looper.getMainLooper()).idle();

        Fields root = uploaded(100712);
        // There is one vector entry per satellite, and the BeiDou satellite, svid 21, is the
        // second, in slot 1 of its table.
        assertEquals(2, root.length(2));
        assertEquals(21, root.element(2, 1).intAt(1));
    }
}
