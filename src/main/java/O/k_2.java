package O;

/** Attaches the completer of a future; returns a tag for it. */
public interface k_2 {
    Object o(concurrent.Completer completer);
}
