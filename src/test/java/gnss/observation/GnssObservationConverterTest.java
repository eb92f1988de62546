/*
 * Checks that one epoch of raw GNSS measurements and a receiver clock become an observation, and
 * that unusable inputs are filtered out. The clock helper pins receiver time to an exact GPS
 * instant. The measurement helper sets each received satellite time a known number of nanoseconds
 * before that instant's time of week. The tests then read the converted time and per-signal values
 * back from the result.
 */
package gnss.observation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssStatus;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.security.gnssrtk.GnssObservation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import measurement.RawMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rtk.GnssTime;

@RunWith(RobolectricTestRunner.class)
public class GnssObservationConverterTest {
    /** GPS time of the epoch: 1.3e9 s after the GPS epoch. */
    private static final long GPS_NANOS = 1_300_000_000L * 1_000_000_000L;
    /**
     * Time of week in nanoseconds: GPS_NANOS modulo one 604,800 s week; every received satellite
     * time below is offset back from it.
     */
    private static final long TOW = GPS_NANOS % (7L * 86_400L * 1_000_000_000L);

    private static AmapGnssClock clock() {
        GnssClock clock = new GnssClock();
        clock.setTimeNanos(5_000_000_000L);
        // Chosen so timeNanos minus fullBiasNanos equals GPS_NANOS exactly, which leaves the 0.25
        // ns bias to show up only in the time fraction.
        clock.setFullBiasNanos(5_000_000_000L - GPS_NANOS);
        clock.setBiasNanos(0.25);
        return new AmapGnssClock(clock);
    }

    /**
     * Every measurement gets the same 40 dB-Hz strength and zero time offset, so only system,
     * satellite, state, received time and rate vary between cases.
     */
    private static RawMeasurement measurement(int system, int svid, int state, long receivedSvTime, double rate) {
        GnssMeasurement m = new GnssMeasurement();
        m.setConstellationType(system);
        m.setSvid(svid);
        m.setState(state);
        m.setReceivedSvTimeNanos(receivedSvTime);
        m.setCn0DbHz(40.0);
        m.setPseudorangeRateMetersPerSecond(rate);
        m.setTimeOffsetNanos(0.0);
        return new RawMeasurement(m);
    }

    @Test
    public void epochBecomesFrame() {
        // State 8 is GnssMeasurement.STATE_TOW_DECODED. GPS satellite 5 lags the time of week by
        // 70 ms, and BeiDou satellite 12 by 14 s plus 75 ms; the expected 75 ms range means the
        // converter must take out those extra 14 s.
        List<RawMeasurement> list = Arrays.asList(
                measurement(GnssStatus.CONSTELLATION_GPS, 5, 8, TOW - 70_000_000L, 100.0),
                measurement(GnssStatus.CONSTELLATION_BEIDOU, 12, 8, TOW - 14_000_000_000L - 75_000_000L, 0.0));

        GnssObservation observation = GnssObservationConverter.buildObservation(list, clock(), 0L, false);

        assertEquals(2, observation.a);
        GnssTime time = (GnssTime) observation.b;
        assertEquals(1_300_000_000L + 315_964_800L, time.seconds);
        assertEquals(0.25e-9, time.fraction, 1e-15);
        // Indexes the results by satelliteId concatenated with signalType, giving lookup keys such
        // as "G051C".
        Map<String, rtk.GnssMeasurement> signals = new HashMap<>();
        for (Object o : observation.c) {
            rtk.GnssMeasurement s = (rtk.GnssMeasurement) o;
            signals.put(s.satelliteId + s.signalType, s);
        }
        rtk.GnssMeasurement gps = signals.get("G051C");
        // 70 ms of travel times 0.299792458 m/ns is about 20,985,472 m.
        assertEquals(70_000_000L * 0.299792458, gps.pseudorange, 1e-3);
        // Expected Doppler is the negated rate over the wavelength c/1.57542e9 ≈ 0.1903 m, so -100
        // / 0.1903 ≈ -525.5.
        assertEquals(-100.0 / (2.99792458E8 / 1.57542e9), gps.doppler, 1e-3);
        rtk.GnssMeasurement bds = signals.get("C122I");
        assertEquals(75_000_000L * 0.299792458, bds.pseudorange, 1e-3);
        assertEquals(0, bds.cycleSlip);
    }

    @Test
    public void unusableMeasurementsAreDropped() {
        // Each reading differs from a usable one in a single way: state 0 lacks the decoded bit,
        // the constellation is unknown, or svid is 0.
        List<RawMeasurement> list = Arrays.asList(
                measurement(GnssStatus.CONSTELLATION_GPS, 7, 0, TOW - 70_000_000L, 0.0),
                measurement(GnssStatus.CONSTELLATION_UNKNOWN, 3, 8, TOW - 70_000_000L, 0.0),
                measurement(GnssStatus.CONSTELLATION_GPS, 0, 8, TOW - 70_000_000L, 0.0));

        assertEquals(0, GnssObservationConverter.buildObservation(list, clock(), 0L, false).a);
        // A null clock yields null rather than an observation with nothing in it.
        assertNull(GnssObservationConverter.buildObservation(list, null, 0L, false));
    }
}
