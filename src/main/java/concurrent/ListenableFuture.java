package concurrent;

/**
 * A future that runs listeners when it completes: Guava's ListenableFuture.
 */
public interface ListenableFuture<V> extends com.google.common.util.concurrent.ListenableFuture<V> {
}
