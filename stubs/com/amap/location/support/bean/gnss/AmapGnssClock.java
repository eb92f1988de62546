// Stand-in for the AMap location SDK's GNSS clock bean (com.amap.location.support.bean.gnss):
// a copy of android.location.GnssClock under the SDK's obfuscated field letters.
package com.amap.location.support.bean.gnss;

import android.location.GnssClock;

public class AmapGnssClock {
    /**
     * Has-flags: 1 leap second, 2 time uncertainty, 4 full bias, 8 bias, 16 bias uncertainty,
     * 32 drift, 64 drift uncertainty, 128 elapsed realtime, 256 its uncertainty.
     */
    public int flags;
    /** Bias in nanoseconds (sub-nanosecond part); Double.MAX_VALUE when unset. */
    public double c = Double.MAX_VALUE;
    /** Bias uncertainty in nanoseconds; -1 when unset. */
    public double d = -1.0D;
    /** Drift in nanoseconds per second; Double.MAX_VALUE when unset. */
    public double e = Double.MAX_VALUE;
    /** Drift uncertainty; -1 when unset. */
    public double f = -1.0D;
    /** Elapsed realtime in nanoseconds. */
    public long g;
    /** Elapsed realtime uncertainty in nanoseconds. */
    public double h;
    /** Full bias in nanoseconds; Long.MAX_VALUE when unset. */
    public long i = Long.MAX_VALUE;
    /** Hardware clock discontinuity count. */
    public int j;
    /** Leap second; -1 when unset. */
    public int k = -1;
    /** Receiver time in nanoseconds. */
    public long l;
    /** Time uncertainty in nanoseconds; -1 when unset. */
    public double m = -1.0D;

    public AmapGnssClock() {
    }

    /** Copies the platform clock. */
    public AmapGnssClock(GnssClock clock) {
        this.l = clock.getTimeNanos();
        if (clock.hasFullBiasNanos()) {
            this.i = clock.getFullBiasNanos();
            this.flags |= 4;
        }
        if (clock.hasBiasNanos()) {
            this.c = clock.getBiasNanos();
            this.flags |= 8;
        }
        this.j = clock.getHardwareClockDiscontinuityCount();
        if (clock.hasLeapSecond()) { this.k = clock.getLeapSecond(); this.flags |= 1; }
        if (clock.hasTimeUncertaintyNanos()) { this.m = clock.getTimeUncertaintyNanos(); this.flags |= 2; }
        if (clock.hasBiasUncertaintyNanos()) { this.d = clock.getBiasUncertaintyNanos(); this.flags |= 16; }
        if (clock.hasDriftNanosPerSecond()) { this.e = clock.getDriftNanosPerSecond(); this.flags |= 32; }
        if (clock.hasDriftUncertaintyNanosPerSecond()) { this.f = clock.getDriftUncertaintyNanosPerSecond(); this.flags |= 64; }
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            if (clock.hasElapsedRealtimeNanos()) { this.g = clock.getElapsedRealtimeNanos(); this.flags |= 128; }
            if (clock.hasElapsedRealtimeUncertaintyNanos()) { this.h = clock.getElapsedRealtimeUncertaintyNanos(); this.flags |= 256; }
        }
    }

    /** Whether every bit of flag is set. */
    public boolean a(int flag) {
        return (this.flags & flag) == flag;
    }
}
