package sensor;

import provider.LocationBase;

/** The locator over Wifi signals that provider.LocationProviderRegistry may register. */
public final class WifiLocator extends LocationBase {
}
