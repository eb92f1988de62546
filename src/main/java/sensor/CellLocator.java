package sensor;

import provider.LocationBase;

/** The locator over Cell signals that provider.LocationProviderRegistry may register. */
public final class CellLocator extends LocationBase {
}
