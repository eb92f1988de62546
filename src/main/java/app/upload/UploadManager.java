package app.upload;

import com.amap.api.col._3sl.Q0_2;

/**
 * The upload side a connectivity change flushes: EventDispatcher(3) posts TaskRunnable(10) to its
 * worker, which calls flush. One class for EventDispatcher's RequestRef and TaskRunnable's
 * UploadManager.
 */
public class UploadManager {
    /** The worker the flush runs on; no worker, no flush. */
    public Q0_2 worker;
    /** The collection uploader a flush starts. */
    public collect.upload.UploadController controller;

    /** Tries an upload now (unless the uploader is missing or paused). */
    public void flush() {
        collect.upload.UploadController c = controller;
        if (c != null && !c.paused) {
            c.scheduleUpload(0L);
        }
    }
}
