package dispatch;

/** Raw Wi-Fi fields of a barcode. */
public final class WifiData {
    public String ssid;
    public String password;
    public int encryptionType;
}
