package wifimodel;

/** The Wi-Fi network the device is connected to. */
public class WifiConnectionInfo {
    public String bssid;
    public String ssid;
    /** dBm. */
    public int rssi;
    /** MHz. */
    public int frequency;
    /** Mbps. */
    public int linkSpeed;
}
