package locating;

/** Supplies a value built on request (a provider, as the dependency factories use it). */
public interface LocationConsumer {
    Object get();
}
