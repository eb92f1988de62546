package events;

/** Told a task's outcome: its result or its failure. */
public interface ResultListener {
    void onDone(Object result);

    void onError(Exception exception);
}
