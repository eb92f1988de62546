package attach;

import app.device.monitor.WorkerThread;

/** Told the worker thread a source should post its work on. */
public interface AttachListener {
    void setSource(WorkerThread thread);
}
