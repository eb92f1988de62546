/*
 * Drives the kind 3 LocationFilterTask against a real SdkLocationStrategy whose listener collects
 * every dispatched fix in order, so each test can compare the exact sequence, repeats included.
 * Fixes are server LocationFix objects placed a number of metres north of one point. Time between
 * them passes on the Robolectric main looper, and EventReporter counts show which events each case
 * reported. The last test covers the park pass-through task on its own.
 */
package app.iod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.location.LocationFix;
import app.util.EventReporter;

import com.amap.location.support.bean.location.AmapLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkstrategy.SdkLocationStrategy;

/** LocationFilterTask kind 3 holds back shaky network fixes before the strategy dispatches them. */
@RunWith(RobolectricTestRunner.class)
public class LocationFilterTaskTest {
    private final List<AmapLocation> dispatched = new ArrayList<>();
    private SdkLocationStrategy strategy;
    private LocationFilterTask task;

    @Before
    public void setUp() {
        EventReporter.counts.clear();
        // As CloudLocationClient sets its network-location strategy up.
        strategy = new SdkLocationStrategy();
        // The shake filter is switched on and given filterCode -1 before the task is built around
        // the strategy. Collecting through dispatched::add records every fix the strategy hands
        // out.
        strategy.shakeFilter.enabled = true;
        strategy.shakeFilter.filterCode = -1;
        strategy.listener = dispatched::add;
        task = new LocationFilterTask(strategy);
    }

    /** A server fix metresNorth of a fixed point, time stamped d. */
    private static LocationFix fix(double metresNorth, long d) {
        LocationFix fix = new LocationFix();
        fix.source = "new";
        // Dividing by 111 195 m per degree of latitude turns metres into degrees: 5 m adds about
        // 0.000045 degrees, and 60 m about 0.00054.
        fix.f = 39.9 + metresNorth / 111_195.0;
        fix.g = 116.4;
        fix.k = 30f;
        fix.d = d;
        return fix;
    }

    private static void pass(long seconds) {
        // Advances the main looper clock by the given seconds, running any delayed work that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int count(int code) {
        // A code reads as 0 until it is first reported, because counts only gains a key when an
        // event arrives.
        return EventReporter.counts.containsKey(code) ? EventReporter.counts.get(code).get() : 0;
    }

    @Test
    public void shakyFixIsDroppedAndSteadyOnePassed() {
        LocationFix first = fix(0, 1000);
        task.onLocation(first);          // starts the filter's clock
        pass(11);
        LocationFix held = fix(0, 2000);
        task.onLocation(held);           // the first fix the filter holds
        pass(5);
        LocationFix shaky = fix(5, 3000);
        task.onLocation(shaky);          // 5 m jitter: the held fix goes out again
        pass(10);
        LocationFix steady = fix(60, 4000);
        steady.areaType = "-1";
        steady.areaSubtype = "3";
        task.onLocation(steady);         // 60 m in 15 s: a walk, passed

        // held appears twice: once when it arrives, and again when the 5 m shaky fix is filtered
        // and held is resent in its place. shaky itself is never dispatched.
        assertEquals(Arrays.asList(first, held, held, steady), dispatched);
        assertTrue(held.resent && held.shakeFiltered);
        assertEquals(1, count(100231));
        // The steady fix becomes the filter's last location and gets "amapnl" in r. Its area type
        // "-1" with subtype "3" is expected to switch the controller's indoor option on.
        assertSame(steady, strategy.shakeFilter.lastLocation);
        assertEquals("amapnl", steady.r);
        assertTrue(strategy.controller.options.indoor);
    }

    @Test
    public void wrongFixesAndDisabledFilter() {
        LocationFix wrong = fix(0, 1000);
        // With f and g zeroed, the fix is expected to be rejected outright: event 112 is counted
        // once and nothing reaches the listener.
        wrong.f = 0;
        wrong.g = 0;
        task.onLocation(wrong);
        assertEquals(1, count(112));
        assertTrue(dispatched.isEmpty());

        // The cloud setting "filter" false: every fix passes as it comes.
        strategy.shakeFilter.enabled = false;
        LocationFix first = fix(0, 2000);
        task.onLocation(first);
        pass(11);
        LocationFix shaky = fix(5, 3000);
        task.onLocation(shaky);
        // With the filter off, the same 5 m jitter after 11 s passes straight through and 100231
        // is never counted.
        assertEquals(Arrays.asList(first, shaky), dispatched);
        assertEquals(0, count(100231));
    }

    @Test
    public void parkRequestOnlyCounts() {
        // A PassThroughTask of kind 32 given one fix and one null is expected to count one event
        // each under 100824 and 100825.
        PassThroughTask park = new PassThroughTask(32, 0);
        park.onLocation(fix(0, 1000));
        park.onLocation(null);
        assertEquals(1, count(100824));
        assertEquals(1, count(100825));
    }
}
