package locating;

import fence.SpecificFenceManager;

import gnss.GnssController;

import network.NetworkLocator;

/**
 * What the location fan-out (ActionDispatcher kind 8) hands each fix to: the fences, the GNSS
 * algorithms and the network locator.
 */
public class LocationHub {
    public SpecificFenceManager fenceManager;
    public GnssController gnssController;
    public NetworkLocator networkLocator;
}
