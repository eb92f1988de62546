package provider;

import com.amap.location.support.bean.location.AmapLocation;

import threading.LoopHandler;

/**
 * Base of a location client on the engine's looper: request holds the options of the current
 * request (its target is this client), stopped tells whether the client was stopped.
 */
public abstract class LocationClientBase {
    /** The current request of a client. */
    public static final class Request {
        public final Options options;

        Request(LocationClientBase target) {
            this.options = new Options(target);
        }
    }

    /** Interval (ms), type and distance (m) of the current request, and the client it is for. */
    public static final class Options {
        public long interval;
        public int type;
        public float distance;
        public final LocationClientBase target;

        Options(LocationClientBase target) {
            this.target = target;
        }
    }

    /** How long (ms) the client waits for a fix before it counts as a timeout. */
    public final long timeout;
    public final LoopHandler handler;
    public final Request request;
    public volatile boolean stopped;

    protected LocationClientBase(long timeout, LoopHandler handler) {
        this.timeout = timeout;
        this.handler = handler;
        this.request = new Request(this);
    }

    public abstract void onLocation(AmapLocation location);

    public abstract void onLocationError(AmapLocation location);

    /** No fix came in time. */
    public abstract void onTimeout();

    /** Stops every source of the client. */
    public abstract void stopLocation();
}
