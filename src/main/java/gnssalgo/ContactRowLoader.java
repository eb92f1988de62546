package gnssalgo;

import looper.AmapLooper;

/** Told once the GNSS algorithm thread's looper is ready, to set up what runs on it. */
public interface ContactRowLoader {
    void onLooperPrepared(AmapLooper looper);
}
