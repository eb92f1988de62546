package collection;

import app.location2.LocationSnapshot;
import app.location2.TrackPacker;
import app.watchdog.Watchdog;

import com.amap.location.support.bean.location.AmapLocation;

import prefs.CollectionSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The crowdsourcing collection of GPS fixes (TaskHandler.collectLocation feeds it): raw fixes,
 * collected snapshots waiting for upload, and the track packer with its sink. The watchdog check
 * drops what is older than MAX_AGE.
 */
public class CollectionManager implements Watchdog {
    public static final int MAX_RECORDS = 100;
    public static final long MAX_AGE = 10 * 60 * 1000L;
    private static final CollectionManager INSTANCE = new CollectionManager();

    public CollectionSettings settings = new CollectionSettings();
    public volatile boolean enabled;
    public TrackPacker packer;
    public TrackSink trackSink;
    public final LinkedList<AmapLocation> rawLocations = new LinkedList<>();
    public final LinkedList<LocationSnapshot> snapshots = new LinkedList<>();
    /** The collection engine (b its collect.CollectionProxy), null while none is attached. */
    public com.amap.api.col._3sl.E_2 engine;
    /** Applies the cloud config's "collection" block: "enable" switches collection. */
    public final app.remote.Task listener = new app.remote.Task("collection") {
        @Override
        public void loadConfig() {
            org.json.JSONObject block = cloud.CloudConfig.INSTANCE.getJsonObject("collection", null);
            if (block != null) {
                enabled = block.optBoolean("enable", enabled);
            }
        }

        @Override
        public void resetOfflineSettings() {
            enabled = env.AndroidEnv.level != 3;
        }
    };

    public static CollectionManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the raw fix (the latest MAX_RECORDS). */
    public synchronized void recordLocation(AmapLocation location) {
        if (location == null) {
            return;
        }
        rawLocations.add(location);
        if (rawLocations.size() > MAX_RECORDS) {
            rawLocations.removeFirst();
        }
    }

    /**
     * Collects a valid, fresh snapshot; a stale, invalid or repeated one (same time as the last)
     * is not collected. Returns whether it was.
     */
    public synchronized boolean collectSnapshot(LocationSnapshot snapshot) {
        if (snapshot == null || !snapshot.valid || snapshot.stale) {
            return false;
        }
        if (!snapshots.isEmpty() && snapshots.getLast().timestamp == snapshot.timestamp) {
            return false;
        }
        snapshots.add(snapshot);
        if (snapshots.size() > MAX_RECORDS) {
            snapshots.removeFirst();
        }
        return true;
    }

    /** The collected snapshots, taken out for upload. */
    public synchronized List<LocationSnapshot> drainSnapshots() {
        List<LocationSnapshot> out = new ArrayList<>(snapshots);
        snapshots.clear();
        return out;
    }

    @Override
    public synchronized void check() {
        long oldest = System.currentTimeMillis() - MAX_AGE;
        snapshots.removeIf(s -> s.timestamp < oldest);
        rawLocations.removeIf(l -> l.d < oldest);
    }
}
