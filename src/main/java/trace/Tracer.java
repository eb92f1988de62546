package trace;

/** Trace points of the engine: each named mark goes to the debug log. */
public final class Tracer {
    public static final Tracer INSTANCE = new Tracer();
    /** The same tracer under the name the network session reads. */
    public static final Tracer instance = INSTANCE;

    private Tracer() {
    }

    public void mark(String point) {
        dispatch.Logger.debug("trace", point);
    }

    /** Same as mark. */
    public void log(String point) {
        mark(point);
    }
}
