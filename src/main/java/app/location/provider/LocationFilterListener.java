/*
 * Wraps one GpsRequest and forwards provider callbacks to it, throttling fixes by the request's
 * interval and distance. Type 1 carries a fix; types 2 to 4 pass status and provider notices
 * straight through; other types are ignored.
 */
package app.location.provider;

import dispatch.AppContext;

import listen.ListenerWrapper;

import app.request.GpsRequest;

import task.TaskHandler;

import com.amap.location.support.bean.location.AmapLocation;

import android.os.SystemClock;

public final class LocationFilterListener extends ListenerWrapper
{
    public long lastUpdateTime;

    public AmapLocation lastLocation;

    public LocationFilterListener(Object target, TaskHandler handler)
    {
        super(target, handler);
    }

    @Override
    public final void dispatch(Object data, int type, int status, int extra)
    {
        if (type != 1)
        {
            if (type == 2)
            {
                ((GpsRequest) this.target).onStatusChanged(status, (String) data);
            } else if (type == 3)
            {
                ((GpsRequest) this.target).onProviderEnabled((String) data);
            } else if (type == 4)
            {
                ((GpsRequest) this.target).onProviderDisabled((String) data);
            }
        } else
        {
            if (data == null)
            {
                return;
            }

            AmapLocation location = (AmapLocation) data;
            GpsRequest request = (GpsRequest) this.target;
            // Under strictFilter, fixes whose s value is positive are dropped.
            if (!request.strictFilter || location.s <= 0)
            {
                // Requests of 1 s or less and 1 m or less get every fix, and the last-forwarded
                // state is not updated.
                if (request.interval <= 1000L && request.distance <= 1.0D)
                {
                    request.onLocationChanged(location);
                    return;
                }

                AppContext.clock.getClass();

                long elapsed = SystemClock.elapsedRealtime() - this.lastUpdateTime;
                double moved = location.a(this.lastLocation);

                // Either threshold forwards the fix: with interval 5000 and distance 10, a fix 3 s
                // after the last one with a value of 4 is dropped, while one 6 s later is
                // forwarded and becomes the new reference.
                if (moved > request.distance || elapsed > request.interval)
                {
                    AppContext.clock.getClass();

                    this.lastUpdateTime = SystemClock.elapsedRealtime();
                    this.lastLocation = location;
                    ((GpsRequest) this.target).onLocationChanged(location);
                    return;
                }
            }
        }

    }
}
