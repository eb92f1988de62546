package dispatch;

import model.ModelParams;

/** The GNSS quality model in use, its name and its feature count. */
public final class ModelRegistry {
    private ModelRegistry() {
    }

    public static volatile ModelParams model;
    public static volatile String modelName;
    /** Features the model reads; more than the classifier's 32 slots disables the model. */
    public static volatile int size;
}
