package locator;

import network.NetworkLocator;

import provider.TimeoutCallback;

import threading.LoopHandler;

/**
 * A client's locator manager (the network locator of the location fan-out): it runs the locators
 * registered in provider.LocationProviderRegistry on the client's looper and reports to callback.
 */
public final class LocatorManager extends NetworkLocator {
    public final LoopHandler handler;
    public TimeoutCallback callback;

    public LocatorManager(LoopHandler handler) {
        this.handler = handler;
    }
}
