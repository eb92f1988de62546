package app.refresh;

/** Re-runs its task on refresh() (TaskRunnable 12); counts the refreshes. */
public class Refresher {
    public final Runnable task;
    public int refreshes;

    public Refresher(Runnable task) {
        this.task = task;
    }

    public void refresh() {
        refreshes++;
        task.run();
    }
}
