package app.queue;

import app.dispatcher.Dispatcher;

import java.util.concurrent.Executor;

/** A dispatcher that runs submitted tasks in order on an executor. */
public class Queue implements Dispatcher {
    public final Executor executor;

    public Queue(Executor executor) {
        this.executor = executor;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
