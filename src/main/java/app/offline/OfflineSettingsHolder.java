package app.offline;

/**
 * The offline settings in force; replaced as a whole when the cloud config changes.
 */
public final class OfflineSettingsHolder {
    private OfflineSettingsHolder() {}

    public static volatile OfflineSettings settings;
}
