package app.remote;

import cloud.CloudConfig;
import cloud.ConfigStore;

/**
 * The name some files give the cloud config: the same store as cloud.CloudConfig.
 */
public final class RemoteConfig {
    public static final ConfigStore instance = CloudConfig.store;

    private RemoteConfig() {}
}
