package app.collection;

/** Options a collection passes to the providers it registers with; the providers read none yet. */
public class CollectOptions {
}
