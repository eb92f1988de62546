/*
 * Checks how location jumps are detected and recorded. A helper builds fixes from a provider,
 * coordinates and a jumpTime. The static checks isJump, isConfirmedJump and jumpCategory judge
 * those fixes, and recordJump on a fresh instance turns a jump into reported events and a kept
 * record. Each test starts from cleared EventReporter counts and an empty LinkedList in the
 * records registry, so every count and list size asserted comes from that test alone.
 */
package app.iod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.location.LocationFix;
import app.util.EventReporter;

import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;

import java.time.Clock;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocJumpStatisticsTest {
    private LocJumpStatistics statistics;

    @Before
    public void setUp() {
        // EventReporter.counts is static and outlives each test, so clearing it keeps one test's
        // reports out of another's assertions.
        EventReporter.counts.clear();
        // The engine start installs the time source.
        AppContext.clock = Clock.systemUTC();
        statistics = new LocJumpStatistics();
        // recordJump is expected to append to records.value, so a registry holding an empty list
        // is installed before every test; the first test then checks that the list size reaches
        // one.
        statistics.records = new FixRegistry();
        statistics.records.value = new LinkedList<>();
    }

    private static AmapLocation fix(String provider, double lat, double lng, long time) {
        AmapLocation fix;
        // A network fix is built as a LocationFix with source "new", which jumpCategory puts in
        // category 1. Any other provider name becomes a plain AmapLocation with the provider
        // string stored in a.
        if ("network".equals(provider)) {
            fix = new LocationFix();
            ((LocationFix) fix).source = "new";
        } else {
            fix = new AmapLocation();
            fix.a = provider;
        }
        fix.f = lat;
        fix.g = lng;
        // The time is passed under the key jumpTime rather than set in a field. The gap between
        // two of these values is what the speeds in the test comments are worked from.
        fix.i("jumpTime", time);
        return fix;
    }

    @Test
    public void aConfirmedJumpIsCounted() {
        // gps at A, a network fix 6 km north 10 s later (2160 km/h), then gps back beside A.
        AmapLocation anchor = fix("gps", 39.90, 116.40, 0);
        AmapLocation candidate = fix("network", 39.954, 116.40, 10_000);
        AmapLocation back = fix("gps", 39.9001, 116.4001, 20_000);
        // The two jump checks and the category are asked separately: isJump judges the pair alone,
        // while isConfirmedJump also weighs the third fix, which here returns beside the anchor.
        assertTrue(LocJumpStatistics.isJump(anchor, candidate));
        assertTrue(LocJumpStatistics.isConfirmedJump(anchor, candidate, back));
        assertEquals(1, LocJumpStatistics.jumpCategory(candidate));

        statistics.recordJump(anchor, candidate);
        // gps (5) to network "new" (1): 100120 + 6 * 4 + 0; over 5 km: 100700.
        assertEquals(1, EventReporter.counts.get(100144).get());
        assertEquals(1, EventReporter.counts.get(100700).get());
        assertEquals(1, ((LinkedList) statistics.records.value).size());
    }

    @Test
    public void movesUnderTheThresholdAndUnknownSourcesAreNotCounted() {
        // 1 km in 10 s is 360 km/h, under 1200 km/h; the same 6 km over 20 s is outside 15 s.
        AmapLocation anchor = fix("gps", 39.90, 116.40, 0);
        // 39.909 − 39.90 = 0.009 degrees of latitude, about 1 km at roughly 111 km per degree.
        assertFalse(LocJumpStatistics.isJump(anchor, fix("gps", 39.909, 116.40, 10_000)));
        // This is the same 0.054 degree step, about 6 km, but 20 000 ms apart, so the pair is
        // rejected on time alone.
        assertFalse(LocJumpStatistics.isJump(anchor, fix("gps", 39.954, 116.40, 20_000)));
        // Going on in a straight line is no spike.
        assertFalse(LocJumpStatistics.isConfirmedJump(anchor, fix("gps", 39.954, 116.40, 10_000),
                fix("gps", 40.008, 116.40, 20_000)));

        // An unrecognised provider gets category 0. recordJump then reports nothing, and the
        // counts map stays empty.
        AmapLocation unknown = fix("fused", 39.954, 116.40, 10_000);
        assertEquals(0, LocJumpStatistics.jumpCategory(unknown));
        statistics.recordJump(anchor, unknown);
        assertTrue(EventReporter.counts.isEmpty());
    }
}
