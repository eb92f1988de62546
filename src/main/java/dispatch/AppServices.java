/*
 * Holds the offline engine's IdResolver and LocationDbRegistry as static instances created when
 * the class loads.
 */
package dispatch;

import location.LocationDbRegistry;

/** Services of the offline engine. */
public final class AppServices {
    private AppServices() {
    }

    public static final IdResolver resolver = new IdResolver();
    public static final LocationDbRegistry databases = new LocationDbRegistry();
}
