/*
 * Keeps one duplicate-free list of algorithm listeners behind a static singleton; the
 * copy-on-write list lets any thread add or remove while others iterate a snapshot.
 */
package sensors;

import gnssdata.AlgoListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide sensor service the GNSS algorithms listen on.
 */
public class SensorService {
    private static final SensorService INSTANCE = new SensorService();

    public final CopyOnWriteArrayList<AlgoListener> listeners = new CopyOnWriteArrayList<>();

    public static SensorService getInstance() {
        return INSTANCE;
    }

    public void addListener(AlgoListener listener) {
        // A null or already present listener is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AlgoListener listener) {
        // Removing an absent listener changes nothing.
        listeners.remove(listener);
    }
}
