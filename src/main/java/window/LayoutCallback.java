package window;

/** Receives each window layout value the extension reports. */
public interface LayoutCallback {
    void accept(Object value);
}
