package events;

/** Told that a task without a result completed. */
public interface DoneListener {
    void onComplete();
}
