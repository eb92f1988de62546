package app.traffic;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks of the network-location flow ("ncr" request, "npuw" Wi-Fi result …) with their times,
 * kept until the records are cleared.
 */
public final class TrafficStats {
    public static final TrafficStats instance = new TrafficStats();

    public final List<String> records = new ArrayList<>();
    /** True while no mark has been recorded since the last clear. */
    public volatile boolean empty = true;

    public synchronized void mark(String tag) {
        records.add(tag + "@" + SystemClock.elapsedRealtime());
        empty = false;
    }
}
