/*
 * Forwards each platform navigation message and status change to the provider's
 * navMessageCallback, which is read on every call; without one, both are dropped.
 */
package app.device.monitor;

import navigation.NavMessageCallback;

import android.location.GnssNavigationMessage;

/** The platform navigation-message callback of SystemGnssProvider: hands each message on. */
public final class NavigationMessageListener extends GnssNavigationMessage.Callback {
    public final SystemGnssProvider provider;

    public NavigationMessageListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGnssNavigationMessageReceived(GnssNavigationMessage message) {
        // Unlike measurement epochs, messages are passed on unconverted and go to no driver.
        NavMessageCallback callback = provider.navMessageCallback;
        if (callback != null) {
            callback.onNavigationMessage(message);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // The status code is passed on as the platform gives it.
        NavMessageCallback callback = provider.navMessageCallback;
        if (callback != null) {
            callback.onStatusChanged(status);
        }
    }
}
