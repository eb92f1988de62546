package app.util;

/**
 * Download addresses; the cloud block "l" (key "offline_url") sets the offline data one.
 */
public final class Endpoints {
    private Endpoints() {}

    public static String offlineUrl = "";
}
