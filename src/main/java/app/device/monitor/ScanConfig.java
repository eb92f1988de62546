package app.device.monitor;

/** What an iBeacon scan keeps: frames of uuid only, or all frames when uuid is null. */
public final class ScanConfig {
    public final String uuid;

    public ScanConfig(String uuid) {
        this.uuid = uuid;
    }
}
