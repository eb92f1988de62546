package scheduling;

import runtime.ProfileValue;

import java.util.concurrent.ConcurrentLinkedQueue;

/** A runner of queued tasks with a dispatcher it hands itself back to (kotlinx LimitedDispatcher). */
public class LimitedRunner {
    public final ProfileValue target;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public LimitedRunner(ProfileValue target) {
        this.target = target;
    }

    /** The next queued task, or null. */
    public Runnable nextTask() {
        return queue.poll();
    }
}
