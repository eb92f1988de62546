package futures;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.Futures;

import concurrent.ListenableFuture;

/**
 * Future helpers; they hand on to Guava's Futures.
 */
public final class FutureUtils {
    private FutureUtils() {
    }

    /** A future that is already done with value. */
    public static <V> ListenableFuture<V> immediateFuture(V value) {
        return new Done<>(Futures.immediateFuture(value));
    }

    private static final class Done<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V>
            implements ListenableFuture<V> {
        Done(com.google.common.util.concurrent.ListenableFuture<V> delegate) {
            super(delegate);
        }
    }
}
