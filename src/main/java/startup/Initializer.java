package startup;

/** Runs its start task each time the owner is created or resumed; counts the runs. */
public class Initializer {
    public final Runnable task;
    public int starts;

    public Initializer(Runnable task) {
        this.task = task;
    }

    public void start() {
        starts++;
        task.run();
    }
}
