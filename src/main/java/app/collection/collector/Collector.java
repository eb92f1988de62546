package app.collection.collector;

/** The collector of the collection engine: the task (app.collection.task.CollectTask) it runs. */
public class Collector {
    public Object task;
}
