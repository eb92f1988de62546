package app.signal;

/**
 * The latest signal levels of the phone-state listener (GSM ASU, CDMA dBm, EVDO dBm; 99 unknown).
 */
public final class SignalLevels {
    public int gsm = 99;
    public int cdma = 99;
    public int data = 99;
}
