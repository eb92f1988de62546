package sensor;

import provider.LocationBase;

/** The locator over Gps signals that provider.LocationProviderRegistry may register. */
public final class GpsLocator extends LocationBase {
}
