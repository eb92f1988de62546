/*
 * Watches event type 1 for a started ProviderManager and restarts GPS when location is switched
 * back on after having been off. pendingChange records that a disabled state was seen, and
 * registered mirrors whether ProviderManager has added this listener to the event center.
 */
package app.location.provider;

import dispatch.AppContext;
import dispatch.Logger;

import app.events.EventListener;

import platform.LocationService;


import org.json.JSONObject;

public final class GnssModeListener implements EventListener
{
    public final ProviderManager manager;
    public boolean pendingChange;
    public boolean registered;

    public GnssModeListener(ProviderManager manager)
    {
        this.manager = manager;
        this.pendingChange = false;
    }

    @Override
    public final void onEvent(long type, JSONObject data)
    {
        if (type == 1L && this.manager.started)
        {
            AppContext.services.getLocationState().getClass();
            if (!LocationService.instance.isLocationEnabled())
            {
                this.pendingChange = true;
            } else
            {
                // Only an enable that follows a disabled state acts; restartGps still requires
                // location to be on and a "gps" provider, and the log notes whether the provider
                // is gps.
                if (this.pendingChange)
                {
                    this.manager.restartGps();
                    StringBuilder message = (new StringBuilder()).append("location mode change request: ");
                    boolean isGps = "gps".equals(this.manager.provider);
                    Logger.info(this.manager.tag, message.append(isGps).toString());
                    return;
                }

            }
        }
    }

    @Override
    public final long getEventMask()
    {
        return 1L;
    }
}
