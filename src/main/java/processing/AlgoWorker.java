package processing;

import android.os.HandlerThread;

import com.amap.api.col._3sl.Q0_2;

/**
 * The GNSS algorithm's worker thread and the handler wrapper that posts to it.
 */
public class AlgoWorker {
    public HandlerThread thread;
    public Q0_2 handler;
}
