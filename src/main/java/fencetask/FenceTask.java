package fencetask;

/** A fence check that runs until stopped; refresh runs the check again at once. */
public class FenceTask {
    public volatile boolean stopped;
    private volatile boolean running;
    private final Runnable check;

    public FenceTask(Runnable check) {
        this.check = check;
    }

    public void start() {
        this.stopped = false;
        this.running = true;
        this.check.run();
    }

    public boolean isRunning() {
        return running;
    }

    public void refresh() {
        this.check.run();
    }
}
