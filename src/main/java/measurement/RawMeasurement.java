package measurement;

import android.location.GnssMeasurement;

/**
 * One raw GNSS measurement: the fields of android.location.GnssMeasurement under their getter
 * names, plus the residual and weight that the RTK solver writes back.
 */
public class RawMeasurement {
    public int svid;
    public int constellationType;
    public int state;
    public int flags;
    public String codeType;
    public double timeOffsetNanos;
    public long receivedSvTimeNanos;
    public long receivedSvTimeUncertaintyNanos;
    public double cn0DbHz;
    public double pseudorangeRateMetersPerSecond;
    public double pseudorangeRateUncertaintyMetersPerSecond;
    public int accumulatedDeltaRangeState;
    public double accumulatedDeltaRangeMeters;
    public float carrierFrequencyHz;
    /** The optional values below keep their unset markers (MAX_VALUE) when the platform has none. */
    public double accumulatedDeltaRangeUncertainty;
    public int multipathIndicator;
    public double snrInDb = Double.MAX_VALUE;
    public long carrierCycles = Long.MAX_VALUE;
    public double carrierPhase = Double.MAX_VALUE;
    public double carrierPhaseUncertainty = Double.MAX_VALUE;
    public double agcLevelDb = Double.MAX_VALUE;
    /** Solver residual in metres; Double.MAX_VALUE when the solver did not use it. */
    public double residual = Double.MAX_VALUE;
    /** Solver weight of this measurement. */
    public double weight;

    public RawMeasurement() {
    }

    public RawMeasurement(GnssMeasurement m) {
        this.svid = m.getSvid();
        this.constellationType = m.getConstellationType();
        this.state = m.getState();
        this.timeOffsetNanos = m.getTimeOffsetNanos();
        this.receivedSvTimeNanos = m.getReceivedSvTimeNanos();
        this.receivedSvTimeUncertaintyNanos = m.getReceivedSvTimeUncertaintyNanos();
        this.cn0DbHz = m.getCn0DbHz();
        this.pseudorangeRateMetersPerSecond = m.getPseudorangeRateMetersPerSecond();
        this.pseudorangeRateUncertaintyMetersPerSecond = m.getPseudorangeRateUncertaintyMetersPerSecond();
        this.accumulatedDeltaRangeState = m.getAccumulatedDeltaRangeState();
        this.accumulatedDeltaRangeMeters = m.getAccumulatedDeltaRangeMeters();
        if (m.hasCarrierFrequencyHz()) {
            this.carrierFrequencyHz = m.getCarrierFrequencyHz();
            this.flags |= 0x200;
        }
        this.accumulatedDeltaRangeUncertainty = m.getAccumulatedDeltaRangeUncertaintyMeters();
        this.multipathIndicator = m.getMultipathIndicator();
        if (m.hasSnrInDb()) {
            this.snrInDb = m.getSnrInDb();
        }
        if (m.hasAutomaticGainControlLevelDb()) {
            this.agcLevelDb = m.getAutomaticGainControlLevelDb();
        }
        if (m.hasCodeType()) {
            this.codeType = m.getCodeType();
        }
    }
}
