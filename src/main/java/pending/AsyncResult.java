package pending;

import java.util.concurrent.Future;

/** A result that arrives later (a ListenableFuture). */
public interface AsyncResult extends Future<Object> {
}
