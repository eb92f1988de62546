package provider;

/**
 * Base of the location tasks: whether the task is running.
 */
public abstract class LocationBase {
    public boolean active;
}
