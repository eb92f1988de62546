package network;

/**
 * The upload settings: whether collected data may go out over mobile data.
 */
public class NetworkState {
    public boolean mobileAllowed;
}
