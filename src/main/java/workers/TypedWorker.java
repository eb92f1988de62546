package workers;

/** The worker kind a TypedTask runs on. */
public final class TypedWorker {
    public final int kind;

    public TypedWorker(int kind) {
        this.kind = kind;
    }
}
