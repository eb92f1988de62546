package scan;

import java.util.List;

/** One Wi-Fi scan as the network state saw it: when (wall-clock ms) and its records. */
public class ScanInfo {
    public final long timestamp;
    public final List results;

    public ScanInfo(long timestamp, List results) {
        this.timestamp = timestamp;
        this.results = results;
    }
}
