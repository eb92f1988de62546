/*
 * Tests ProviderCallback, which routes one set of location callbacks to either a ProviderGate
 * (kind 5) or a J1_2 client (kind 1). It also tests LocationSession's handling of network results.
 * A recording GpsRequest turns each callback into a short string, so the order and filtering of
 * forwarded events can be compared as lists. The static event, count and metric stores are shared
 * between tests and are cleared before each one.
 */
package app.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.gate.ProviderGate;
import app.history.TrackHistory;
import app.location.LocationFix;
import app.model.TileKey;
import app.net.NetResult;
import app.request.GpsRequest;
import app.util.EventReporter;

import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.m0_2;
import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;
import dispatch.Metrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderCallbackTest {
    private final List<String> seen = new ArrayList<>();

    /**
     * Each callback adds a tag and the provider name, or the status code, so both the order and
     * the kind of events show in one list.
     */
    private GpsRequest recorder() {
        return new GpsRequest("rec") {
            @Override public void onLocation(AmapLocation location) { seen.add("loc " + location.a); }
            @Override public void onSubLocation(AmapLocation location) { seen.add("sub " + location.a); }
            @Override public void onStatusChanged(int status, String info) { seen.add("status " + status); }
            @Override public void onProviderEnabled(String provider) { seen.add("on " + provider); }
            @Override public void onProviderDisabled(String provider) { seen.add("off " + provider); }
        };
    }

    /**
     * Builds a fix stamped with the current time. A 0,0 position is what the gate treats as having
     * no position.
     */
    private static AmapLocation fix(String provider, double lat, double lng) {
        AmapLocation location = new AmapLocation(provider, 0, 0);
        location.f = lat;
        location.g = lng;
        location.d = System.currentTimeMillis();
        return location;
    }

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.clock = new Object();
        EventReporter.events.clear();
        EventReporter.counts.clear();
        Metrics.instance.counts.clear();
    }

    /** The gate and the client fan fixes out to their delegates. */
    @Test
    public void fansFixesOut() {
        List<String> timeouts = new ArrayList<>();
        ProviderGate gate = new ProviderGate();
        gate.enabled = true;
        gate.delegate = recorder();
        gate.timeoutEnabled = true;
        // Runs the gate's handler on the main looper so that its timeout fires when the test
        // advances time.
        gate.handler = new Q0_2(new Handler(Looper.getMainLooper()), null);
        gate.timeoutTask = () -> timeouts.add("timeout");
        ProviderCallback gateCallback = new ProviderCallback(5, gate);
        gateCallback.onLocation(fix("gps", 39.9, 116.4));
        gateCallback.onProviderDisabled("gps");
        assertEquals(List.of("loc gps", "off gps"), seen);
        // The gate's rank is the callback's kind, 5, after a forwarded fix.
        assertEquals(5, gate.bestSource);
        // After 21 s of looper time the timeout task has run exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(1, timeouts.size());

        seen.clear();
        J1_2 client = new J1_2();
        client.c.add(new m0_2(recorder()));
        // The second delegate wraps null. Each event still appears once, so that delegate adds
        // nothing and throws nothing.
        client.c.add(new m0_2(null));
        ProviderCallback clientCallback = new ProviderCallback(1, client);
        clientCallback.onSubLocation(fix("gps", 1, 1));
        clientCallback.onStatusChanged(2, "x");
        assertEquals(List.of("sub gps", "status 2"), seen);
        clientCallback.onLocation(fix("gps", 1, 1));
        // A fix delivered to the client records "success" as its first cause.
        assertEquals("success", client.causes.get(0).key);
    }

    /** A fix without a position stops at the gate; a closed gate forwards nothing but still ranks. */
    @Test
    public void gateRejects() {
        ProviderGate gate = new ProviderGate();
        gate.delegate = recorder();
        ProviderCallback callback = new ProviderCallback(5, gate);
        // A 0,0 fix leaves the rank at 0.
        callback.onLocation(fix("gps", 0, 0));
        assertEquals(0, gate.bestSource);
        LocationFix network = new LocationFix();
        network.f = 39.9;
        network.g = 116.4;
        network.source = "wifioff";
        callback.onLocation(network);
        callback.onLocation(fix("indoor", 39.9, 116.4));
        callback.onLocation(fix("gps", 39.9, 116.4));
        assertTrue(seen.isEmpty());
        // The gate is not enabled, so none of the three positioned fixes reaches the delegate, yet
        // the rank ends at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, gate.bestSource);
    }

    /** The session records failures, dispatches the result and keeps its track history. */
    @Test
    public void sessionBookkeeping() {
        List<Message> messages = new ArrayList<>();
        LocationSession session = new LocationSession();
        session.config = new SdkConfig();
        session.config.handler = new Handler(Looper.getMainLooper()) {
            // Copies each message because Android recycles a Message after handleMessage returns.
            @Override public void handleMessage(Message msg) { messages.add(Message.obtain(msg)); }
        };
        session.history = new TrackHistory();
        session.history.entries.add(new TileKey());
        session.sampleCount = 6;

        NetResult result = new NetResult();
        // State 3 with message "timeout" is a failed result. It adds to the netloc_fail_cause#3
        // counter and is reported as "v1#3#timeout" under code 110150.
        result.status.state = 3;
        result.status.message = "timeout";
        LocationFix fix = new LocationFix();
        fix.f = 39.9;
        fix.g = 116.4;
        fix.source = "new";
        fix.angleText = "90";
        // The result also carries a fix. It becomes the current fix and adds a track entry whose
        // angle, 90, is parsed from angleText. That makes two entries and marks the history dirty.
        session.onNetResult(result, fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fix, session.config.currentFix);
        assertEquals(1, messages.get(0).what);
        assertEquals(1, Metrics.instance.counts.get("netloc_fail_cause#3").get());
        assertEquals("v1#3#timeout", new String(EventReporter.events.peek().data));
        assertEquals(110150, EventReporter.events.peek().code);
        assertEquals(2, session.history.entries.size());
        assertEquals(90, ((TileKey) session.history.entries.getLast()).angle);
        assertTrue(session.history.dirty);

        // The same failure again within 10 s is counted but not re-reported; a null fix keeps the
        // current fix.
        EventReporter.events.clear();
        session.onNetResult(result, null);
        assertTrue(EventReporter.events.isEmpty());
        assertSame(fix, session.config.currentFix);
        assertEquals(2, Metrics.instance.counts.get("netloc_fail_cause#3").get());
        // With flags at 0, recordEvent stores no count for the code.
        session.config.flags = 0;
        session.recordEvent(100098);
        assertNull(EventReporter.counts.get(100098));
    }
}
