package app.refresh;

import com.amap.api.col._3sl.Q0_2;

/**
 * Keeps the time stamp of the last network snapshot: a Wi-Fi network change (EventDispatcher(5))
 * posts TaskRunnable(13) to its worker, which stamps lastStamp. One class for EventDispatcher's
 * SourceHolder and TaskRunnable's Stamper.
 */
public class Stamper {
    public Q0_2 worker;
    /** Set once worker is assigned (TaskHandler.setSource). */
    public volatile boolean ready;
    /** The last snapshot's time, -1 when there was none. */
    public long lastStamp;
}
