package options;

/**
 * What a client starts the engine with: the extended level (product 12), its channel
 * (app.startup.ChannelType), device and user ids, licence and app key, and the host's log
 * (N6_2) and scan (B8_2) settings.
 */
public final class InitOptions {
    public boolean extendedLevel;
    public Object channel;
    public String uuid;
    public Object tid;
    public Object oaid;
    public Object license;
    public Object appKey;
    public Object loggerConfig;
    public Object scanConfig;
}
