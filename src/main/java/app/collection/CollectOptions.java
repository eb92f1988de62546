package app.collection;

/** Options a collection passes to the providers it registers with; the providers read none yet. */
public class CollectOptions {
    /** Where the collection's system-state events are delivered (null: inline). */
    public android.os.Handler handler;
}
