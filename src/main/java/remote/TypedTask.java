package remote;

import workers.TypedWorker;

/** A queued task of the offline store: its state, its kind and the worker that runs it. */
public final class TypedTask {
    public final byte state;
    public final int kind;
    public TypedWorker worker;

    public TypedTask(byte state, int kind) {
        this.state = state;
        this.kind = kind;
    }
}
