package tasks;

import executors.InlineExecutor;

/** The executors task listeners run on. */
public final class TaskThreads {
    private TaskThreads() {
    }

    /** Runs listeners on the thread that completes the task. */
    public static final InlineExecutor direct = new InlineExecutor();
}
