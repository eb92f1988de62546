package loader;

import java.util.ArrayList;

/**
 * The registered loader factories by model and data class (Glide's MultiModelLoaderFactory).
 */
public class LoaderRegistry {
    private final ArrayList<Object[]> entries = new ArrayList<>();

    public void append(Class<?> modelClass, Class<?> dataClass, LoaderFactory factory) {
        entries.add(new Object[]{modelClass, dataClass, factory});
    }

    /** A loader from the first factory registered for exactly these classes. */
    public ModelLoader build(Class<?> modelClass, Class<?> dataClass) {
        for (Object[] entry : entries) {
            if (entry[0] == modelClass && entry[1] == dataClass) {
                return ((LoaderFactory) entry[2]).build(this);
            }
        }
        throw new IllegalStateException("No loader for " + modelClass.getName() + " -> " + dataClass.getName());
    }
}
