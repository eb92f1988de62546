package config;

import network.NetworkState;

/**
 * Holds the collection store's upload settings.
 */
public class ConfigHolder {
    public NetworkState config = new NetworkState();
}
