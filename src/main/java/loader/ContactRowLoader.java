package loader;

import app.wifi.WifiRecord;

import java.util.Comparator;

/** Orders access points strongest signal first. */
public final class ContactRowLoader implements Comparator<WifiRecord> {
    @Override
    public int compare(WifiRecord a, WifiRecord b) {
        return Integer.compare(b.rssi, a.rssi);
    }
}
