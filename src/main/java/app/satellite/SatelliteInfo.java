package app.satellite;

/**
 * One satellite of a GNSS status report (android.location.GnssStatus's per-satellite values).
 */
public abstract class SatelliteInfo {
    public int constellationType;
    public int svid;
    public float cn0DbHz;
    public boolean usedInFix;
    public float elevationDegrees;
    public float azimuthDegrees;
    public boolean hasEphemerisData;
    public boolean hasAlmanacData;
    /** 0 when the platform does not report it. */
    public float carrierFrequencyHz;
}
