/*
 * Drives one platform location provider, "gps" or network, for the GpsRequest listeners held by
 * ListenerManager. Each request is wrapped in a LocationFilterListener that throttles fixes for
 * that request, while the shared ProviderCallback is registered with LocationService using the
 * smallest interval and distance across all requests. onListenersChanged recomputes those values
 * and re-registers when needed; the first request starts updates and the last one to leave stops
 * them. For GPS, cloud config can add a GnssModeListener and a GnssLoseRetry, and both call
 * restartGps.
 */
package app.location.provider;

import dispatch.AppContext;
import dispatch.Logger;

import app.cloudconfig.ProviderCallback;

import cloud.CloudConfig;
import cloud.ConfigStore;

import config.ConfigService;

import event.EventCenter;

import gnss.GnssStatusHub;

import listen.ListenerManager;
import listen.ListenerWrapper;

import devicestate.DeviceState;
import platform.LocationService;

import app.request.GpsRequest;


import task.TaskHandler;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class ProviderManager extends ListenerManager
{
    /**
     * Null unless the provider is gps and the gllt config value is positive.
     */
    public GnssLoseRetry loseWatchdog;
    public final ProviderCallback listener;
    /**
     * Null unless the provider is gps and the cloud flag gnssReset is true.
     */
    public GnssModeListener modeListener;
    public final String provider;
    public String tag = "locmgr";
    /**
     * MAX_VALUE means no registered parameters; both return to it when registration fails or all
     * requests leave, so the next change always differs and re-registers.
     */
    public long minInterval = Long.MAX_VALUE;
    public double minDistance = Double.MAX_VALUE;
    /**
     * Snapshot of DeviceState.isGnssActive taken after each successful registration; it decides
     * whether later listener changes force re-registration.
     */
    public boolean gnssActive;

    public final StringBuffer debugLog = new StringBuffer();

    public ProviderManager(String provider)
    {
        this.listener = new ProviderCallback(this);
        this.provider = provider;
        // The log tag is the provider followed by "locmgr", e.g. "gpslocmgr".
        this.tag = provider.concat("locmgr");
        if ("gps".equals(provider))
        {
            try
            {
                ConfigStore store = CloudConfig.store;
                if (store.getBoolean("gnssReset", false))
                {
                    this.modeListener = new GnssModeListener(this);
                }

                // A zero or negative value, including the 0 default, leaves the watchdog off; an
                // exception anywhere in this block leaves both helpers null.
                long loseTimeout = store.getLong(0, "gllt");
                if (loseTimeout > 0L)
                {
                    this.loseWatchdog = new GnssLoseRetry(this, loseTimeout);
                }
            } catch (Exception e)
            {
            }
        }

    }

    @Override
    public final ListenerWrapper createWrapper(Object target, TaskHandler handler)
    {
        // A target that is not a GpsRequest fails here with ClassCastException.
        return new LocationFilterListener((GpsRequest) target, handler);
    }

    @Override
    public final synchronized void onListenersChanged()
    {
        this.dumpRequestInfo();
        int count = this.listenerCount();
        boolean strict = false;
        if (count > 0)
        {
            // no forced re-registration while started and GNSS is inactive
            boolean needUpdate = !(this.started && !this.gnssActive);

            // Merges all requests: e.g. requests of 2000 ms/5 m and 1000 ms/20 m give 1000 ms and
            // 5 m, and strict becomes true if any request is strict.
            Iterator iterator = this.listeners().iterator();
            double distance = Double.MAX_VALUE;
            long interval = Long.MAX_VALUE;
            while (iterator.hasNext())
            {
                GpsRequest request = (GpsRequest) iterator.next();
                interval = Math.min(interval, request.interval);
                distance = Math.min(distance, request.distance);
                strict |= request.strictFilter;
            }

            if (this.minInterval != interval || this.minDistance != distance)
            {
                this.minInterval = interval;
                this.minDistance = distance;
                needUpdate = true;
            }

            // The callback gets the merged values even when no re-registration follows; distance
            // is narrowed to float.
            this.listener.strictFilter = strict;
            this.listener.distance = (float) this.minDistance;
            this.listener.interval = this.minInterval;
            if (needUpdate)
            {
                // The existing registration is removed before requesting again with the new
                // values.
                if (this.started)
                {
                    ProviderCallback callback = this.listener;
                    if ("gps".equals(this.provider))
                    {
                        LocationService.instance.removeGpsUpdates(callback);
                    } else
                    {
                        LocationService.instance.removeNetworkUpdates(callback);
                    }
                }

                if ("gps".equals(this.provider))
                {
                    // started takes the platform's result, so a refused request leaves the manager
                    // stopped.
                    this.started = LocationService.instance.requestGpsUpdates(this.listener, AppContext.handler);
                } else
                {
                    this.started = LocationService.instance.requestNetworkUpdates(this.listener, AppContext.handler);
                }

                if (this.modeListener != null && this.started)
                {
                    GnssModeListener modeListener = this.modeListener;
                    // Registered only once; pendingChange starts true if location is off right
                    // now, so turning it on later triggers a GPS restart.
                    if (!modeListener.registered)
                    {
                        AppContext.services.getLocationState().getClass();
                        modeListener.pendingChange = !LocationService.instance.isLocationEnabled();
                        EventCenter eventCenter = AppContext.services.getEventCenter();
                        TaskHandler handler = AppContext.handler;
                        ((ConfigService) eventCenter).register(modeListener, handler);
                        modeListener.registered = true;
                    }
                }

                if (this.loseWatchdog != null && this.started)
                {
                    GnssStatusHub.listeners.add(this.loseWatchdog);
                }

                // After a refused request the merged values return to MAX_VALUE; otherwise
                // gnssActive is refreshed for the next change.
                if (!this.started)
                {
                    this.minInterval = Long.MAX_VALUE;
                    this.minDistance = Double.MAX_VALUE;
                } else
                {
                    ((ConfigService) AppContext.services.getEventCenter()).getClass();
                    this.gnssActive = DeviceState.instance.isGnssActive();
                }
            }
        } else if (this.listenerCount() == 0)
        {
            // Also after a failed re-registration, so the mode listener and watchdog go too.
            this.started = false;
            this.minInterval = Long.MAX_VALUE;
            this.minDistance = Double.MAX_VALUE;
            // Updates are removed even if started was already false.
            ProviderCallback callback = this.listener;
            if ("gps".equals(this.provider))
            {
                LocationService.instance.removeGpsUpdates(callback);
            } else
            {
                LocationService.instance.removeNetworkUpdates(callback);
            }

            GnssModeListener modeListener = this.modeListener;
            if (modeListener != null && modeListener.registered)
            {
                modeListener.pendingChange = false;
                ((ConfigService) AppContext.services.getEventCenter()).unregister(modeListener);
                modeListener.registered = false;
            }

            GnssLoseRetry watchdog = this.loseWatchdog;
            if (watchdog != null)
            {
                GnssStatusHub.listeners.remove(watchdog);
            }
        }

        // LocationService is told to refresh its state after every change, in both branches.
        LocationService.instance.updateState();
    }

    public final void restartGps()
    {
        // Acts only when updates are running, location is enabled and this manager drives gps;
        // otherwise it does nothing.
        if (this.started)
        {
            AppContext.services.getLocationState().getClass();
            LocationService service = LocationService.instance;
            if (service.isLocationEnabled() && "gps".equals(this.provider))
            {
                service.restartGps();
            }
        }

    }

    public final void dumpRequestInfo()
    {
        try
        {
            // The shared buffer is cleared first, so each call logs only the current snapshot, as
            // provider req info
            // minInterval,minDistance,started,count[name,request,interval,distance,strict* ...];
            // null requests are skipped, and any exception silently drops the log.
            this.debugLog.setLength(0);
            StringBuffer log = this.debugLog;
            log.append(this.provider + " req info ").append(this.minInterval).append(",").append(this.minDistance).append(",").append(this.started).append(",").append(this.listenerCount()).append("[");
            LinkedHashSet requests = this.listeners();
            Iterator iterator = requests.iterator();

            while (iterator.hasNext())
            {
                GpsRequest request = (GpsRequest) iterator.next();
                if (request != null)
                {
                    StringBuffer entry = this.debugLog;
                    String name = request.name;
                    long interval = request.interval;
                    double distance = request.distance;
                    boolean strict = request.strictFilter;
                    entry.append(name).append(",").append(request.toString()).append(",").append(interval).append(",").append(distance).append(",").append(strict).append("*");
                }
            }

            this.debugLog.append("]");
            Logger.info(this.tag, this.debugLog.toString());
        } catch (Exception e)
        {
        }
    }
}
