package app.collection.core;

import app.collection.collector.Collector;
import app.collection.task.CollectTask;

import dispatch.AppContext;

/**
 * The collection the engine's collect.CollectionProxy holds. App exit pauses it: its task stops
 * hearing system-state events and its uploader holds. InitTask 13 resumes it and starts the task
 * and the uploader again.
 */
public class CollectionManager implements support.Collector {
    public Collector collector;
    public volatile boolean running = true;

    @Override
    public void pause() {
        running = false;
        CollectTask task = collector == null ? null : (CollectTask) collector.task;
        if (task != null) {
            if (task.dispatcher != null) {
                AppContext.services.config().unregister(task.dispatcher);
            }
            if (task.uploader != null) {
                task.uploader.paused = true;
            }
        }
    }

    @Override
    public void resume() {
        running = true;
    }
}
