package sdkstrategy;

/**
 * The controller of the SDK's location client; options are the client's current location options.
 */
public final class LocationController {
    public final Options options = new Options();

    /** The location options; indoor tells the client that the user is indoors. */
    public static final class Options {
        public volatile boolean indoor;
    }
}
