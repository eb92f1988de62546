package chain;

import app.bridge.MultiTypeDelegate;

import concurrent.Completer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The values of several futures as one list future (CameraX ListFuture, Futures.allAsList): it
 * completes with the values in input order once all succeed, or fails once all are done and one
 * of them failed.
 */
public class ListFuture {
    public Completer completer;
    public final CompletableFuture<Object> delegate;
    public final Object tag;

    public ListFuture(List<CompletableFuture<?>> futures) {
        Completer newCompleter = new Completer();
        this.tag = new MultiTypeDelegate(4, this).attachCompleter(newCompleter);
        this.delegate = newCompleter.future;
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).whenComplete((ignored, error) -> {
            if (error != null) {
                completer.setException(error instanceof java.util.concurrent.CompletionException ? error.getCause() : error);
                return;
            }
            List<Object> values = new ArrayList<>();
            for (CompletableFuture<?> future : futures) {
                values.add(future.join());
            }
            completer.set(values);
        });
    }
}
