package network;

import android.util.Log;

/** The media player's log (media3 Log): one android.util.Log line per call. */
public final class MediaLog {
    private MediaLog() {
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
