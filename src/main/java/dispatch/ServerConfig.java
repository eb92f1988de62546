package dispatch;

/**
 * Server addresses of network location, none by default: the cloud block "nl" (keys "aos",
 * "aps") or the host sets them, and tests point apsUrl at the loopback stand-in.
 */
public final class ServerConfig {
    private ServerConfig() {}

    /** The online service (reverse geocoding). */
    public static String aosUrl = "";
    /** The positioning server that turns a Wi-Fi and cell scan into a fix. */
    public static String apsUrl = "";
}
