package app.gnss;

/**
 * One satellite of a fix as it is uploaded: its number, signal, position in the sky and whether
 * the fix used it.
 */
public class SatelliteRecord {
    public int prn;
    public float snr;
    public float elevation;
    public float azimuth;
    public boolean usedInFix;
}
