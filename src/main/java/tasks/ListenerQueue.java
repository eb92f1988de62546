package tasks;

import java.util.ArrayDeque;

/** The listeners of a task, run once each when it completes. */
public final class ListenerQueue {
    private final ArrayDeque<TaskListener> queue = new ArrayDeque<>();

    public synchronized void enqueue(TaskListener listener) {
        queue.add(listener);
    }

    /** Runs and removes every queued listener. */
    public void flush(PendingTask task) {
        while (true) {
            TaskListener next;
            synchronized (this) {
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            next.onComplete(task);
        }
    }
}
