package app.upload;

/** Runs its send worker (TaskRunnable 6). */
public class Sender {
    public final Runnable worker;

    public Sender(Runnable worker) {
        this.worker = worker;
    }
}
