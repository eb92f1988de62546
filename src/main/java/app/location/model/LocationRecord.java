package app.location.model;

import locdata.LocationFix;

/**
 * Holds one provider request's settings together with its latest fix. Only timestamp, location and
 * ready can change after construction.
 */
public final class LocationRecord
{
    public final long intervalMs;
    public final boolean enabled;
    public final int mode;
    public final String provider;
    public long timestamp;
    public LocationFix location;
    public final int priority;
    public final int timeout;
    public boolean ready = false;
    public final int source;

    public LocationRecord(boolean enabled, String provider, long intervalMs, int priority, int mode, int timeout, int source)
    {
        this.enabled = enabled;
        this.provider = provider;
        this.intervalMs = intervalMs;
        this.priority = priority;
        this.mode = mode;
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public final String toString()
    {
        // The fields are joined with "@" in a fixed order, ending with the fix's f and g values.
        StringBuilder builder = (new StringBuilder()).append("{").append(this.enabled).append("@").append(this.provider).append("@").append(this.priority).append("@").append(this.mode).append("@").append(this.source).append("@").append(this.ready).append("@").append(this.timestamp).append("@");
        // With no fix, both coordinate slots print 0.0. A record without a fix therefore prints
        // the same as one whose f and g are both 0.0.
        double coordinate;
        if (this.location != null)
        {
            coordinate = this.location.f;
        }
        else
        {
            coordinate = 0.0D;
        }

        builder = builder.append(coordinate).append("@");
        if (this.location != null)
        {
            coordinate = this.location.g;
        }
        else
        {
            coordinate = 0.0D;
        }

        return builder.append(coordinate).append('}').toString();
    }
}
