package collection;

/** Whether fixes are collected; recordRaw also keeps every raw fix. */
public class CollectionConfig {
    public volatile boolean enabled;
    public static volatile boolean recordRaw;
}
