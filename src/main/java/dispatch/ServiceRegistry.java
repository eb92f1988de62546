package dispatch;

import app.device.config.ConfigService;
import app.device.power.PowerService;
import location.LocationManagerProxy;
import app.device.sensor.SensorServiceImpl;

/**
 * The SDK's service handles (AppContext.services).
 */
public final class ServiceRegistry {
    private final SensorServiceImpl sensorService = new SensorServiceImpl();
    private final ConfigService configService = new ConfigService();
    private final PowerService powerService = new PowerService();

    public SensorServiceImpl sensorService() {
        return sensorService;
    }

    public ConfigService configService() {
        return configService;
    }

    public PowerService powerService() {
        return powerService;
    }

    private final driver.GnssDriverImpl gnssDriver = new driver.GnssDriverImpl();

    /** The GNSS driver the GPS provider feeds and the GNSS algorithms listen to. */
    public driver.GnssDriverImpl gnssDriver() {
        return gnssDriver;
    }

    /** The GNSS quality model in use (ModelRegistry), or null before one is set. */
    public model.ModelParams modelService() {
        return ModelRegistry.model;
    }

    private LocationManagerProxy locationService;

    /** The location manager the GNSS signal hooks register with (over AppContext.context). */
    public synchronized LocationManagerProxy getLocationService() {
        if (locationService == null) {
            locationService = new LocationManagerProxy(AppContext.context);
        }
        return locationService;
    }

    /** The system-state event service (config.ConfigService) the session listeners register with. */
    public event.EventCenter config() {
        return getEventCenter();
    }

    /** The same power service under the name the session listeners use. */
    public PowerService power() {
        return powerService;
    }

    /** The network-state handle (app.device.state.NetworkState). */
    public app.device.state.NetworkState statsService() {
        return app.device.state.NetworkState.instance;
    }

    /** The location clients' shared state. */
    public state.LocationState getLocationState() {
        return state.LocationState.instance;
    }

    private event.EventCenter eventCenter;

    /** The system-state event center (over the system provider of AppContext.signalManager). */
    public synchronized event.EventCenter getEventCenter() {
        if (eventCenter == null) {
            eventCenter = new event.EventCenter();
        }
        return eventCenter;
    }

    /** The config service under the name the GNSS guard reads. */
    public ConfigService getConfigService() {
        return configService;
    }

    /** The sensor service under the name the GNSS guard reads. */
    public SensorServiceImpl getSensorService() {
        return sensorService;
    }

    /** The power service under the name the GNSS guard and InitTask read. */
    public PowerService getPowerService() {
        return powerService;
    }

    private final stats.StatsService stats = new stats.StatsService();

    /** The Wi-Fi statistics service (Wi-Fi scan results to registered listeners). */
    public stats.StatsService stats() {
        return stats;
    }

    /** Same as stats(). */
    public stats.StatsService getStatsService() {
        return stats;
    }

    private app.scan.ScanStore scanStore;

    /**
     * The latest GNSS satellite batch; made on first use and registered with the location service
     * on the main looper.
     */
    public synchronized app.scan.ScanStore getScanStore() {
        if (scanStore == null) {
            scanStore = new app.scan.ScanStore();
            getLocationService().registerCollector(scanStore, new android.os.Handler(android.os.Looper.getMainLooper()));
        }
        return scanStore;
    }
}
