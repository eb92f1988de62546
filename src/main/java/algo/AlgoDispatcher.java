package algo;

import com.amap.api.col._3sl.Q0_2;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * Hands GNSS fixes to the algorithm on its handler's thread; input keeps the fixes not yet taken.
 */
public class AlgoDispatcher {
    public Q0_2 handler;
    public final ArrayList<AmapLocation> input = new ArrayList<>();

    /** Queues one fix for the algorithm. */
    public synchronized void feed(AmapLocation location) {
        input.add(location);
    }

    /** Takes the queued fixes. */
    public synchronized ArrayList<AmapLocation> take() {
        ArrayList<AmapLocation> taken = new ArrayList<>(input);
        input.clear();
        return taken;
    }
}
