package network;

/** A task of a service: its kind and the owner it runs for. */
public final class Task {
    public final int kind;
    public final Object owner;

    public Task(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
