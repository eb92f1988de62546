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
}
