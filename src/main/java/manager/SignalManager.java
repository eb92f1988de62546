package manager;

/**
 * Holds the engine's signal providers: location, Wi-Fi, cell, system state and sensors.
 */
public class SignalManager {
    private final Object locationProvider;
    private final Object wifiProvider;
    private final Object cellProvider;
    private final Object systemProvider;
    private final Object sensorProvider;

    public SignalManager(Object locationProvider, Object wifiProvider, Object cellProvider,
            Object systemProvider, Object sensorProvider) {
        this.locationProvider = locationProvider;
        this.wifiProvider = wifiProvider;
        this.cellProvider = cellProvider;
        this.systemProvider = systemProvider;
        this.sensorProvider = sensorProvider;
    }

    public Object getLocationProvider() {
        return locationProvider;
    }

    public Object getWifiProvider() {
        return wifiProvider;
    }

    public Object getCellProvider() {
        return cellProvider;
    }

    public Object getSystemProvider() {
        return systemProvider;
    }

    public Object getSensorProvider() {
        return sensorProvider;
    }
}
