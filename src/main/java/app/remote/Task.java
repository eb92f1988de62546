package app.remote;

/**
 * A cloud-config task for one named block: loadConfig applies the block, resetOfflineSettings
 * undoes it when the block is gone. Registered with cloud.ConfigStore.register.
 */
public abstract class Task {
    public final String key;

    public Task(String key) {
        this.key = key;
    }

    public abstract void loadConfig();

    public abstract void resetOfflineSettings();
}
