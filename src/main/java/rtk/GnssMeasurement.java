package rtk;

/** One signal of an RTK observation: satellite id ("G01"), RINEX code ("1C"), ranges and rates. */
public class GnssMeasurement {
    public String satelliteId;
    public String signalType;
    /** Metres. */
    public double pseudorange;
    /** C/N0, dB-Hz. */
    public double snr;
    /** Hz. */
    public double doppler;
    public double pseudorangeRate;
    public double accumulatedDeltaRange;
    public double frequency;
    /** Loss-of-lock indicator (the accumulated delta range state). */
    public int lli;
    public double pseudorangeRateUncertainty;
    public long svTimeUncertaintyNanos;
    /** 1 when the pseudorange is known only within one millisecond. */
    public int cycleSlip;
}
