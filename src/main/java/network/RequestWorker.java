package network;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A request to fetch url (TaskRunner 17), and a single-runner guard (TaskRunner 6): activeThread
 * holds the thread running it; finish counts completed runs.
 */
public class RequestWorker {
    public final String url;
    public final AtomicReference<Thread> activeThread = new AtomicReference<>();
    public volatile boolean aborted;
    public volatile int finished;

    public RequestWorker(String url) {
        this.url = url;
    }

    public void finish() {
        finished++;
    }
}
