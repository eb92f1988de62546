package app.counter;

/** Counts events in a window; TaskRunnable 5 clears it and has it report the cleared state. */
public class Counter {
    public int count;
    public long lastTime;
    public boolean active;
    /** The state update() last published: count and time. */
    public int publishedCount = -1;
    public long publishedTime = -1L;

    public void increment() {
        count++;
        lastTime = System.currentTimeMillis();
        active = true;
    }

    /** Publishes the current state. */
    public void update() {
        publishedCount = count;
        publishedTime = lastTime;
    }
}
