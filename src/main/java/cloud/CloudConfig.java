package cloud;

/**
 * The process-wide cloud config; store and instance are the same object.
 */
public final class CloudConfig {
    public static final ConfigStore store = new ConfigStore();
    public static final ConfigStore instance = store;
    public static final ConfigStore INSTANCE = store;

    private CloudConfig() {}
}
