package J8;

import java.util.HashMap;

/** The Pigeon instance manager: native instances by the identifier the Dart side gave them. */
public class c {
    public final HashMap<Long, Object> instances = new HashMap<>();

    /** Adds an instance created for the Dart side under its identifier. */
    public void a(long identifier, Object instance) {
        instances.put(identifier, instance);
    }
}
