package handlers;

/** Handles a value with an extra argument. */
public interface PairHandler {
    void handle(Object obj, Object extra);
}
