package app.collection.task;

import app.collection.CollectOptions;
import app.session.EventDispatcher;

import collect.upload.UploadController;

/**
 * One collection run's parts: the system-state listener that drives it (registered with the
 * system-state service using options) and the uploader that sends what it collected.
 */
public class CollectTask {
    public EventDispatcher dispatcher;
    public CollectOptions options;
    public UploadController uploader;
}
