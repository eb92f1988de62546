package app.request;

import store.CollectStore;

/**
 * The data an upload controller sends: kind 0 is an upload tunnel's collection store.
 */
public class UploadSource {
    public final int kind;
    public final Object target;
    public final CollectStore store = new CollectStore();

    public UploadSource(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
