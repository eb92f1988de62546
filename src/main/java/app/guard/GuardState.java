package app.guard;

import android.os.Handler;

import app.report.GuardResult;

/**
 * The GNSS guard ("location_guarder"): while enabled, TaskRunnable(2, this) checks every 5 s why
 * GNSS may give no fix and keeps the result. code is the last guard code the GNSS side reported
 * (at lastUpdate), checker a last check for other causes, sink whether results are reported.
 */
public final class GuardState {
    public volatile boolean enabled;
    public volatile int code;
    public volatile long lastUpdate;
    public Checker checker = () -> false;
    public volatile GuardResult result;
    public Object sink;
    public final Handler scheduler;
    public final Runnable timeoutTask;

    public GuardState(Handler scheduler) {
        this.scheduler = scheduler;
        this.timeoutTask = new app.cloudconfig.TaskRunnable(2, this);
    }

    /** Records a guard code reported now. */
    public void update(int code) {
        this.code = code;
        this.lastUpdate = System.currentTimeMillis();
    }

    public void stop() {
        enabled = false;
        scheduler.removeCallbacks(timeoutTask);
    }

    /** A further cause check (true: error -500). */
    public interface Checker {
        boolean check();
    }
}
