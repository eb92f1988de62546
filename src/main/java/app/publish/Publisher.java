package app.publish;

import app.dispatcher.Dispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Publishes queued values to a listener; TaskRunnable 20 schedules a PublishTask on its executor. */
public class Publisher {
    public final Dispatcher executor;
    public final ConcurrentLinkedQueue<Object> pending = new ConcurrentLinkedQueue<>();
    public volatile Listener listener;

    public Publisher(Dispatcher executor) {
        this.executor = executor;
    }

    public interface Listener {
        void onPublish(Object value);
    }
}
