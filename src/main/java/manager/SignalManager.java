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

    /**
     * The phone's own providers (GPS through platform.LocationService, Wi-Fi, cells, system state,
     * sensors), installed by the engine start as AppContext.signalManager; the cell provider also
     * answers TelephonyState and the system provider devicestate.DeviceState.
     */
    public static SignalManager install() {
        app.device.monitor.CellInfoCollector cells = new app.device.monitor.CellInfoCollector();
        app.device.monitor.SystemStateMonitor system = new app.device.monitor.SystemStateMonitor();
        SignalManager manager = new SignalManager(platform.LocationService.instance,
                new app.device.monitor.WifiScanner(), cells, system, new app.device.monitor.SensorHelper());
        app.device.state.TelephonyState.instance.source = cells;
        devicestate.DeviceState.instance = new devicestate.DeviceState(system);
        dispatch.AppContext.signalManager = manager;
        return manager;
    }
}
