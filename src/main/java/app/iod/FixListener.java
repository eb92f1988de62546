package app.iod;

import com.amap.location.support.bean.location.AmapLocation;

import threading.LoopHandler;

/**
 * The indoor/outdoor (IOD) listener of the location engine (IodDiscerner or IodLocator), kept in
 * FixRegistry: started on a looper, it hears every accepted fix and every network fix and tags
 * fixes with a scene and a confidence.
 */
public interface FixListener {
    /** Sets the engine up; callbacks and requests run on looper. */
    void start(LoopHandler looper);

    void stop();

    /** Releases everything start set up. */
    default void release() {
        stop();
    }

    /** An accepted fix, to be tagged with the scene. */
    void onLocation(AmapLocation location);

    /** A network fix; hasFix tells that the caller already has a fix, so no request is needed. */
    void onNetLocation(AmapLocation location, boolean hasFix);

    /** A raw platform fix before filtering. */
    void onRawLocation(AmapLocation location);

    /** The device became stationary (true) or moves again (false). */
    void onModeChanged(boolean stationary);

    /** The engine went idle; a listener that keeps no idle state ignores it. */
    default void onIdle() {
    }
}
