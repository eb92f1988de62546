/*
 * Watchdog that asks its ProviderManager to restart GPS when a status value of 1 arrives while
 * GnssStatusHub.enabled is set and timeoutMs has elapsed since lastLocationTime; ProviderManager
 * adds it to GnssStatusHub.listeners after registering and removes it when no requests remain.
 */
package app.location.provider;

import dispatch.AppContext;
import dispatch.Logger;

import app.util.EventReporter;

import gnss.GnssStatusHub;
import gnss.GnssStatusListener;

import android.os.SystemClock;

public final class GnssLoseRetry
        implements GnssStatusListener
{
    public final long timeoutMs;
    public final ProviderManager manager;
    public long lastRetryTime;
    public long lastLocationTime;

    public GnssLoseRetry(ProviderManager manager, long timeoutMs)
    {
        this.manager = manager;
        this.lastRetryTime = 0L;
        this.lastLocationTime = 0L;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void onGnssStatus(int status)
    {
        if (status == 1 && GnssStatusHub.enabled)
        {
            AppContext.clock.getClass();
            // Uses time since boot, so with timeoutMs 30000 and lastLocationTime 0, any status
            // arriving 30 s after boot qualifies.
            if (SystemClock.elapsedRealtime() - this.lastLocationTime >= this.timeoutMs)
            {
                this.manager.restartGps();
                EventReporter.report(100769);
                AppContext.clock.getClass();
                this.lastRetryTime = SystemClock.elapsedRealtime();
                Logger.info(this.manager.tag, "gnss lose retryStart");
            }
        }

    }

    @Override
    public final long statusMask()
    {
        return 1L;
    }
}
