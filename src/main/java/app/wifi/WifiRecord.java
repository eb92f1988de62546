package app.wifi;

/** One access point from a Wi-Fi scan. */
public class WifiRecord {
    /** The BSSID as a 48-bit number. */
    public long bssid;
    /** Signal strength in dBm. */
    public int rssi;
    /** Scan time in milliseconds. */
    public long timestamp;
    /** The network name and the channel frequency in MHz. */
    public String ssid;
    public int frequency;
    /** Seconds since the access point was last cached (-1 when it was not); set by the upload encoder. */
    public short age;

    /** The BSSID in the usual form, e.g. 0x0123456789ab gives "01:23:45:67:89:ab". */
    public static String toKey(long bssid) {
        StringBuilder sb = new StringBuilder(17);
        for (int shift = 40; shift >= 0; shift -= 8) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", (bssid >> shift) & 0xff));
        }
        return sb.toString();
    }
}
