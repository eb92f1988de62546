package dispatch;

/**
 * Server addresses of network location; the cloud block "nl" (keys "aos", "aps") overrides them,
 * and tests point apsUrl at the loopback stand-in.
 */
public final class ServerConfig {
    private ServerConfig() {}

    /** The online service (reverse geocoding). */
    public static String aosUrl = "https://aos.amap.com/";
    /** The positioning server that turns a Wi-Fi and cell scan into a fix. */
    public static String apsUrl = "https://apilocate.amap.com/mobile/binary";
}
