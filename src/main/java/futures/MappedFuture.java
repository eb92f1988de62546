/*
 * Cancels a chained future at most once. The first cancel cancels the source if it is a Future and
 * fails the sink with CancellationException; later calls return false.
 */
package futures;

/** A chained future over source; cancel tells the sink and drops the source. */
public class MappedFuture extends ChainedFuture {
    public volatile Object source;
    public volatile boolean cancelled;

    public MappedFuture(Object source) {
        this.source = source;
    }

    public boolean cancel(boolean mayInterrupt) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (source instanceof java.util.concurrent.Future) {
            ((java.util.concurrent.Future<?>) source).cancel(mayInterrupt);
        }
        // With no sink attached yet, only the source is cancelled.
        if (sink != null) {
            sink.setException(new java.util.concurrent.CancellationException());
        }
        return true;
    }
}
