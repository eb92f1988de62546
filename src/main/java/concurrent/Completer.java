package concurrent;

import java.util.concurrent.CompletableFuture;

/**
 * Completes the future handed to the caller of an asynchronous operation.
 */
public final class Completer {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public boolean set(Object value) {
        return future.complete(value);
    }

    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }
}
