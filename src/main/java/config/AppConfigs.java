/*
 * Holds one process-wide AppConfigs, created eagerly, whose store field is a new ConfigStore.
 */
package config;

import store.ConfigStore;

/** The engine's configs. */
public final class AppConfigs {
    private static final AppConfigs INSTANCE = new AppConfigs();

    /** A store.ConfigStore. */
    public final Object store = new ConfigStore();

    public static AppConfigs getInstance() {
        return INSTANCE;
    }
}
