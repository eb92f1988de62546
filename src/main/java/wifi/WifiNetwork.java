package wifi;

/** A barcode's Wi-Fi network: encryption type (1 open, 2 WPA, 3 WEP), SSID and password. */
public final class WifiNetwork {
    public final int encryptionType;
    public final String ssid;
    public final String password;

    public WifiNetwork(int encryptionType, String ssid, String password) {
        this.encryptionType = encryptionType;
        this.ssid = ssid;
        this.password = password;
    }
}
