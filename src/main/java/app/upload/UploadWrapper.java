package app.upload;

import android.os.SystemClock;

import app.util.EventReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event reporter's throttled uploader: a code's data goes to the upload queue at most once per
 * interval.
 */
public final class UploadWrapper {
    private final Map<Integer, Long> lastUpload = new ConcurrentHashMap<>();

    /** Queues data under code unless the code was uploaded less than intervalMs ago; true when queued. */
    public boolean upload(int code, int intervalMs, byte[] data) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastUpload.get(code);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastUpload.put(code, now);
        EventReporter.upload(code, data);
        return true;
    }
}
