package chain;

import app.bridge.MultiTypeDelegate;

import concurrent.Completer;

import java.util.concurrent.CompletableFuture;

/**
 * A future whose value is set later through its completer (CameraX FutureChain): the resolver
 * (MultiTypeDelegate type 3) attaches the completer when the chain is made.
 */
public class FutureChain {
    public Completer completer;
    public final CompletableFuture<Object> delegate;
    public final Object tag;

    public FutureChain() {
        Completer newCompleter = new Completer();
        this.tag = new MultiTypeDelegate(3, this).attachCompleter(newCompleter);
        this.delegate = newCompleter.future;
    }

    /** Completes the chain with value; false when it was already complete. */
    public boolean set(Object value) {
        return completer != null && completer.set(value);
    }
}
