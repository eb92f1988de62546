package callbacks;

/** Receives a result. */
public interface ValueCallback {
    void onValue(Object value);
}
