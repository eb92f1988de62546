/*
 * Turns one epoch of raw GNSS measurements plus a receiver clock into a GnssObservation that holds
 * an epoch time and a list of per-signal measurements. buildObservation first fixes the epoch in
 * nanoseconds, from a stored clock reference, from the clock itself, or from local wall time plus
 * 18 s. It then maps each measurement to a satellite code, a signal-type tag and a constellation
 * time of week or day, and from these derives pseudorange and Doppler. Signals are keyed by
 * satellite and signal type, then checked against the signal whose pseudorange has the most
 * neighbours within half a light-second. The clock reference and reference Doppler live in mutable
 * statics, so results depend on state left before the call.
 */
package gnss.observation;

import env.AndroidEnv;

import measurement.RawMeasurement;

import app.util.EventReporter;

import android.location.GnssStatus;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.security.gnssrtk.GnssObservation;

import dispatch.Logger;

import rtk.GnssMeasurement;
import rtk.GnssTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class GnssObservationConverter {
    /**
     * One millisecond in nanoseconds (1,000,000), the unit that ambiguous pseudoranges are reduced
     * to; dayNanos and weekNanos are the wrap periods for GLONASS and for the other systems.
     */
    public static final long millisNanos = TimeUnit.MILLISECONDS.toNanos(1L);
    public static final long dayNanos    = TimeUnit.DAYS.toNanos(1L);
    public static final long weekNanos  = TimeUnit.DAYS.toNanos(7L);

    // 参考时钟偏差（clock.i 与 clock.c），首次两者都有效时记录
    public static long setReferenceNanos = -1L;
    public static double setReferenceTime = -1.0;
    /**
     * Gates the first epoch branch; nothing in this method sets it back to false once a clock with
     * both values has been seen.
     */
    public static boolean hasReference = false;

    // 参考多普勒，用于校验本次观测
    public static Double referenceDoppler = null;

    // 1970-01-01 到 1980-01-06 的时长
    public static final long gpsEpochSeconds = TimeUnit.DAYS.toSeconds(3657L);
    public static final long gpsEpochNanos = TimeUnit.SECONDS.toNanos(gpsEpochSeconds);

    /**
     * Returns null when the SDK level is below 26, when either input is null, or when the Doppler
     * check at the end rejects the epoch; otherwise it returns an observation whose list may be
     * empty. currentTimeMillis is read only when no stored reference applies and the clock fails
     * either check; needHandleCycleSlip only decides whether a stored reference is reused.
     */
    public static GnssObservation buildObservation(List<RawMeasurement> measurements, AmapGnssClock clock,
                                                   long currentTimeMillis, boolean needHandleCycleSlip) {
        if (AndroidEnv.sdkInt() < 26 || measurements == null || clock == null) {
            if (AndroidEnv.logLevel == 8) {
                Logger.log("gnssconvert", "measurements is null:" + (measurements == null) + ", clok is null:" + (clock == null));
            }
            return null;
        }

        GnssObservation observation = new GnssObservation();
        observation.c = new ArrayList<>();

        // Keyed by satellite code plus signal type, so only one signal per pair survives into the
        // observation.
        Map<String, GnssMeasurement> filter = new HashMap<>();

        long nanos;
        double nanosBiases;

        // 观测历元
        if (hasReference && needHandleCycleSlip) {
            // The integer part of setReferenceTime is subtracted from the long nanos and its
            // fraction is kept apart in nanosBiases, so the sub-nanosecond part is not lost to the
            // cast; e.g. 1234.75 subtracts 1234 and leaves 0.75.
            nanos = clock.l - setReferenceNanos - (long) setReferenceTime;
            nanosBiases = setReferenceTime - (long) setReferenceTime;
        } else if (!clock.a(4) || !clock.a(8)) {
            // 时钟偏差不完整时使用本地时钟推算，闰秒按18秒计
            long tmpDfa = TimeUnit.MILLISECONDS.toNanos(currentTimeMillis);
            long unixLeapNanos = TimeUnit.SECONDS.toNanos(18L);
            // Wall time in ms becomes ns, gains 18 s of leap seconds and loses the GPS epoch
            // offset, which gives nanoseconds since the GPS epoch.
            nanos = tmpDfa + unixLeapNanos - gpsEpochNanos;
            nanosBiases = 0.0D;
        } else {
            // These statics are shared by all calls. A later call with needHandleCycleSlip reuses
            // them even when clock lacks both values, while a call without it that has both values
            // overwrites them.
            hasReference = true; // 说明两个数值都存在，可记录参考值
            setReferenceNanos = clock.i;
            setReferenceTime = clock.c;

            nanos = clock.l - setReferenceNanos - (long) setReferenceTime;
            nanosBiases = setReferenceTime - (long) setReferenceTime;
        }

        GnssTime ttime = new GnssTime();
        long timeInSeconds = TimeUnit.NANOSECONDS.toSeconds(nanos);
        ttime.seconds = timeInSeconds + gpsEpochSeconds;
        // Example: nanos = 1,000,000,000,500 gives timeInSeconds 1000 and a fraction of 500e-9 =
        // 5e-7 s, plus nanosBiases scaled from ns to s.
        double fracSeconds = nanosBiases * 1.0E-9 + (nanos - TimeUnit.SECONDS.toNanos(timeInSeconds)) * 1.0E-9;
        ttime.fraction = fracSeconds;

        for (RawMeasurement meas : measurements) {
            // 构造信号
            GnssMeasurement signal;
            // A measurement with state 0 yields no signal at all.
            if (meas.state != 0) {
                // 既未解码TOW也未解码GLONASS TOD时，伪距只在一毫秒内有效
                int cycleSlip = (meas.state & 8) <= 0 && (meas.state & 0x80) <= 0 ? 1 : 0;

                // Bit 0x200 marks a reported carrier frequency; without it freq is 0, which sends
                // each constellation into its "near zero" branch, where a nominal frequency is
                // assigned.
                float freq = ((meas.flags & 0x200) == 512) ? meas.carrierFrequencyHz : 0.0F;

                int prn = meas.svid;
                // Holds the satellite code, constellation time and frequency for this measurement;
                // the zero defaults remain only for paths that end in "null" and are discarded.
                SignalFrame frame = new SignalFrame();
                frame.frequency = 0.0F;
                frame.timeNanos = 0L;

                String typeSystem;
                // A non-positive svid cannot name a satellite, so it falls to "null" and is
                // dropped.
                if (prn > 0) {
                    switch (meas.constellationType) {
                        case GnssStatus.CONSTELLATION_GPS: // GPS系统
                            frame.code = cn.jpush.android.ab.e_2.g(prn, "G");
                            // floorMod keeps time of week in [0, week) even for negative nanos;
                            // e.g. nanos = -1 s gives one week minus 1 s.
                            frame.timeNanos = SignalFrame.floorMod(nanos, SignalFrame.weekNanos);
                            // Frequencies are matched to nominal bands with a tolerance of 1 MHz.
                            if (Math.abs(freq - SignalFrame.l1frequency) < 1e6) {
                                typeSystem = "1C";
                            } else if (Math.abs(freq - 1.17645e9F) < 1e6) {
                                if ("Q".equals(meas.codeType)) {
                                    typeSystem = "5Q";
                                } else {
                                    typeSystem = "5I";
                                }
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                frame.frequency = SignalFrame.l1frequency;
                                typeSystem = "1C";
                            } else {
                                typeSystem = "null";
                            }
                            break;

                        case GnssStatus.CONSTELLATION_SBAS: // SBAS系统
                            // SBAS ids of 120 and above are shifted down by 100, e.g. 120 becomes
                            // 20 and 138 becomes 38; lower ids stay as they are.
                            frame.code = cn.jpush.android.ab.e_2.g(prn >= 120 ? prn - 100 : prn, "S");
                            frame.timeNanos = SignalFrame.floorMod(nanos, SignalFrame.weekNanos);
                            if (Math.abs(freq - SignalFrame.l1frequency) < 1e6) {
                                typeSystem = "1C";
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                frame.frequency = SignalFrame.l1frequency;
                                typeSystem = "1C";
                            } else {
                                typeSystem = "null";
                            }
                            break;

                        case GnssStatus.CONSTELLATION_GLONASS: { // GLO系统
                            frame.code = cn.jpush.android.ab.e_2.g(prn, "R");
                            long dayCeilNanos = SignalFrame.floorMod(nanos, SignalFrame.dayNanos);
                            // GLONASS时间为UTC+3h，再扣除18秒闰秒
                            frame.timeNanos = TimeUnit.SECONDS.toNanos(10782L) + dayCeilNanos;
                            // The frequency is truncated to whole MHz, e.g. 1602.5625 MHz gives
                            // 1602, which lies in the accepted 1598–1605 range.
                            int freqInt = (int) (freq / 1.0e6);
                            if (1598 <= freqInt && freqInt <= 1605) {
                                if (prn <= 24) {
                                    frame.frequency = SignalFrame.freqSlotOffsets[prn - 1] * 562500.0F + SignalFrame.g1startFreq;
                                } else {
                                    frame.frequency = 0.0F;
                                }
                                typeSystem = "1C";
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                frame.frequency = SignalFrame.l1frequency;
                                typeSystem = "1C";
                            } else {
                                typeSystem = "null";
                            }
                            break;
                        }

                        case GnssStatus.CONSTELLATION_QZSS: // QZSS系统
                            // QZSS ids from 193 are shifted down by 192, e.g. 193 becomes 1 and
                            // 199 becomes 7.
                            if (prn >= 193) {
                                prn -= 192;
                            }
                            frame.code = cn.jpush.android.ab.e_2.g(prn, "J");
                            frame.timeNanos = SignalFrame.floorMod(nanos, SignalFrame.weekNanos);
                            if (Math.abs(freq - SignalFrame.l1frequency) < 1e6) {
                                typeSystem = "1C";
                            } else if (Math.abs(freq - 1.17645e9F) < 1e6) {
                                if ("Q".equals(meas.codeType)) {
                                    typeSystem = "5Q";
                                } else {
                                    typeSystem = "5I";
                                }
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                frame.frequency = SignalFrame.l1frequency;
                                typeSystem = "1C";
                            } else {
                                typeSystem = "null";
                            }
                            break;

                        case GnssStatus.CONSTELLATION_BEIDOU: // BDS系统
                            frame.code = cn.jpush.android.ab.e_2.g(prn, "C");
                            // BDT与GPST相差14秒
                            frame.timeNanos = SignalFrame.floorMod(nanos, SignalFrame.weekNanos) - TimeUnit.SECONDS.toNanos(14L);
                            if (Math.abs(freq - SignalFrame.l1frequency) < 1e6) {
                                typeSystem = "1D";
                            } else if (Math.abs(freq - SignalFrame.b1frequency) < 1e6) {
                                typeSystem = "2I";
                            } else if (Math.abs(freq - 1.17645e9F) < 1e6) {
                                typeSystem = "5D";
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                frame.frequency = SignalFrame.b1frequency;
                                typeSystem = "2I";
                            } else {
                                typeSystem = "null";
                            }
                            break;

                        case GnssStatus.CONSTELLATION_GALILEO: // GAL系统
                            frame.code = cn.jpush.android.ab.e_2.g(prn, "E");
                            frame.timeNanos = SignalFrame.floorMod(nanos, SignalFrame.weekNanos);
                            if (Math.abs(freq - SignalFrame.l1frequency) < 1e6) {
                                if ("A".equals(meas.codeType)) {
                                    typeSystem = "1A";
                                } else {
                                    typeSystem = "1C";
                                }
                            } else if (Math.abs(freq - 1.20714e9F) < 1e6) {
                                typeSystem = "7X";
                            } else if (Math.abs(freq - 1.17645e9F) < 1e6) {
                                if ("Q".equals(meas.codeType)) {
                                    typeSystem = "5Q";
                                } else {
                                    typeSystem = "5I";
                                }
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                frame.frequency = SignalFrame.l1frequency;
                                typeSystem = "1C";
                            } else {
                                typeSystem = "null";
                            }
                            break;

                        case GnssStatus.CONSTELLATION_IRNSS: // IRNSS系统
                            frame.code = cn.jpush.android.ab.e_2.g(prn, "I");
                            frame.timeNanos = SignalFrame.floorMod(nanos, SignalFrame.weekNanos);
                            if (Math.abs(freq - 1.17645e9F) < 1e6) {
                                typeSystem = "5C";
                            } else if (Math.abs(freq - 0.0F) < 1e6) {
                                // IRNSS is only accepted on the 1176.45 MHz band, which is also
                                // its default frequency.
                                frame.frequency = 1.17645e9F;
                                typeSystem = "5C";
                            } else {
                                typeSystem = "null";
                            }
                            break;

                        default:
                            // 卫星系统未知
                            typeSystem = "null";
                            break;
                    }
                } else {
                    // 卫星PRN错误，不知道是哪颗卫星
                    typeSystem = "null";
                }

                // Whenever a frequency was reported, it replaces the nominal value chosen above.
                if (Math.abs(freq - 0.0F) >= 1e6) {
                    frame.frequency = freq;
                }

                // 如果卫星标识或卫星频率有问题，无需此伪距数据
                if ("null".equals(typeSystem)) {
                    signal = null;
                } else {
                    double frequency = frame.frequency;
                    String satelliteID = frame.code;
                    // Signal receive time in the constellation's own timescale; casting
                    // timeOffsetNanos to long drops its fractional nanoseconds.
                    long signalTime = (long) meas.timeOffsetNanos + frame.timeNanos;
                    // Travel time in ns, i.e. receive time minus the satellite transmit time.
                    long prsDis = signalTime - meas.receivedSvTimeNanos;

                    // Only the sub-millisecond part can be trusted, so whole milliseconds are
                    // removed; e.g. 72,345,678 ns becomes 345,678 ns. Java division truncates
                    // toward zero, so a negative value keeps its sign.
                    if (cycleSlip == 1) {
                        // 只保留一毫秒以内的部分
                        prsDis -= millisNanos * (prsDis / millisNanos);
                    } else {
                        // Corrects a rollover between receive and transmit times, e.g. 0.07 s -
                        // 604800 s falls below minus half a week, so adding a week gives 0.07 s
                        // again; GLONASS does the same with days.
                        if (meas.constellationType == GnssStatus.CONSTELLATION_GLONASS) {
                            long halfDay = dayNanos / 2;
                            if (prsDis <= halfDay) {
                                if (prsDis < -dayNanos / 2) {
                                    prsDis += dayNanos;
                                }
                            } else {
                                prsDis -= dayNanos;
                            }
                        } else {
                            long halfWeek = weekNanos / 2;
                            if (prsDis <= halfWeek) {
                                if (prsDis < -weekNanos / 2) {
                                    prsDis += weekNanos;
                                }
                            } else {
                                prsDis -= weekNanos;
                            }
                        }
                    }

                    // 纳秒 * 光速(米/纳秒)
                    double pesud = prsDis * 0.29979245800000004;

                    // An ambiguous range is already under one light-millisecond, so this keeps it
                    // within ±299792.458 m.
                    if (cycleSlip == 1) {
                        pesud %= 299792.458;
                    }

                    double dfr = meas.pseudorangeRateMetersPerSecond;
                    double adr = meas.accumulatedDeltaRangeMeters;

                    double drate;
                    // Doppler in Hz is -rate / wavelength; e.g. at L1 the wavelength is about
                    // 0.19029 m, so 100 m/s gives about -525.5 Hz. A zero frequency gives 0 rather
                    // than dividing by zero.
                    if (frequency != 0.0D) {
                        drate = -dfr / (2.99792458E08 / frequency);
                    } else {
                        drate = 0.0D;
                    }

                    double snr = meas.cn0DbHz;
                    // The accumulated-delta-range state bits are copied unchanged as the
                    // loss-of-lock value.
                    int lli = meas.accumulatedDeltaRangeState;
                    signal = new GnssMeasurement();
                    signal.satelliteId = satelliteID;
                    signal.signalType = typeSystem;
                    signal.pseudorange = pesud;
                    signal.snr = snr;
                    signal.doppler = drate;
                    signal.pseudorangeRate = dfr;
                    signal.accumulatedDeltaRange = adr;
                    signal.frequency = frequency;
                    signal.lli = lli;
                    signal.pseudorangeRateUncertainty = meas.pseudorangeRateUncertaintyMetersPerSecond;
                    signal.svTimeUncertaintyNanos = meas.receivedSvTimeUncertaintyNanos;
                    signal.cycleSlip = cycleSlip;
                }
            } else {
                signal = null;
            }

            if (signal != null) {
                // A later measurement with the same satellite and signal type replaces the earlier
                // one.
                filter.put(signal.satelliteId + "_" + signal.signalType, signal);
            }
        }

        // 寻找其伪距范围（±半光秒）内其他信号最多的信号作为参考
        String findFrefPo = "";
        // Example: three signals near 2.1e7, 2.3e7 and 2.4e7 m and one at 9e8 m; each of the first
        // three counts 2 neighbours and the outlier counts 0, so the first of the three met
        // becomes the reference.
        double prsavg = 0.0;
        int find_count = 0;

        // Compares every pair, so the cost grows with the square of the signal count; ambiguous
        // signals can neither be the reference nor count as neighbours.
        for (Map.Entry<String, GnssMeasurement> entryone : filter.entrySet()) {
            // 毫秒模糊的信号忽略
            if (entryone.getValue().cycleSlip == 1) {
                continue;
            }

            double mean_single = entryone.getValue().pseudorange;
            int tmp_count = 0;

            for (Map.Entry<String, GnssMeasurement> entrytwo : filter.entrySet()) {
                if (entrytwo.getValue().cycleSlip == 1) {
                    continue;
                }

                if (entrytwo.getKey().equals(entryone.getKey())) {
                    continue;
                }
                // Bounds are strict, at ±149,896,229 m around the candidate's pseudorange.
                if ((mean_single - 1.49896229E08) < entrytwo.getValue().pseudorange &&
                        entrytwo.getValue().pseudorange < (mean_single + 1.49896229E08)) {
                    tmp_count++;
                }
            }

            // Strict comparison keeps the first candidate on a tie, and HashMap iteration order is
            // unspecified, so ties can resolve either way.
            if (find_count < tmp_count) {
                find_count = tmp_count;
                findFrefPo = entryone.getKey();
                prsavg = mean_single;
            }
        }

        // 当筛选的count为0，则没有参考值，整体都放入Observation
        if (find_count == 0) {
            // find_count stays 0 when fewer than two unambiguous signals exist or none lie within
            // range of each other; then every signal is kept unchanged.
            for (Map.Entry<String, GnssMeasurement> entryone : filter.entrySet()) {
                observation.c.add(entryone.getValue());
            }
        } else {
            for (Map.Entry<String, GnssMeasurement> entryone : filter.entrySet()) {
                // 参考信号本身
                if (entryone.getKey().equals(findFrefPo)) {
                    observation.c.add(entryone.getValue());
                    continue;
                }

                // 已是毫秒模糊的信号直接加入
                if (entryone.getValue().cycleSlip == 1) {
                    observation.c.add(entryone.getValue());
                    continue;
                }

                // 如果在范围内的数据也加入到Observation
                if ((prsavg - 1.49896229E08) < entryone.getValue().pseudorange &&
                        entryone.getValue().pseudorange < (prsavg + 1.49896229E08)) {
                    observation.c.add(entryone.getValue());
                } else {
                    // 超出范围则按毫秒模糊处理
                    GnssMeasurement value = entryone.getValue();
                    // Changes the GnssMeasurement held in filter itself; e.g. 900,000,000 m
                    // becomes 900,000,000 - 3002 × 299792.458 ≈ 23,041.084 m.
                    value.cycleSlip = 1;
                    value.pseudorange %= 299792.458;
                    observation.c.add(value);
                }
            }
        }

        // Count and epoch are set before the Doppler check, so they are already on the observation
        // when it is returned.
        observation.a = observation.c.size();
        observation.b = ttime;

        // Compares pseudorangeRate in m/s, not the derived Doppler in Hz, against the static
        // reference; if the reference is null the check is skipped.
        if (referenceDoppler != null) {
            int badCount = 0;
            int size = 0;
            for (int i = 0; i < observation.a; i++) {
                double diff = Math.abs(((GnssMeasurement) observation.c.get(i)).pseudorangeRate - referenceDoppler.doubleValue());
                if (diff > 1000.0) {
                    badCount++;
                }
                size++;
            }
            // Rejects only when more than two signals differ by over 1000 and fewer than four
            // agree; e.g. 5 signals with 3 bad leave 2 good and are rejected, while 8 with 3 bad
            // leave 5 and pass.
            if (badCount > 2 && size > 3 && (size - badCount) < 4) {
                // The event is reported and null is returned at every log level; level 8 only adds
                // a log line.
                EventReporter.report(100711);
                if (AndroidEnv.logLevel == 8) {
                    Logger.log("gnssconvert", "mDfr:" + referenceDoppler);
                    return null;
                }
                return null;
            }
        }

        return observation;
    }

}
