package network;

import dispatch.Logger;

/**
 * The network ("amapnl") locator of the location hub; active while it is locating.
 */
public class NetworkLocator {
    public volatile boolean active;

    public void start() {
        this.active = true;
        Logger.info("NetworkLocator", "start");
    }

    /** Stops locating; a fix from another source has made it unneeded. */
    public void stop() {
        this.active = false;
        Logger.info("NetworkLocator", "stop");
    }
}
