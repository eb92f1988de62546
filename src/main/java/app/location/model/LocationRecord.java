/*
 * Holds one cached cell record and renders it as an @-separated string for logs; callers fill in
 * timestamp, location and ready after building it.
 */
package app.location.model;

import app.location.LocationFix;

/**
 * One cached cell of the offline cache: its id and key, encoded position, radius and confidence
 * (source), with its fix. Only timestamp, location and ready can change after construction.
 */
public final class LocationRecord
{
    public final long id;
    public final boolean enabled;
    public final int encodedLat;
    public final String key;
    public long timestamp;
    public LocationFix location;
    public final int encodedLon;
    public final int radius;
    public boolean ready = false;
    public final int source;

    public LocationRecord(boolean enabled, String key, long id, int encodedLon, int encodedLat, int radius, int source)
    {
        this.enabled = enabled;
        this.key = key;
        this.id = id;
        this.encodedLon = encodedLon;
        this.encodedLat = encodedLat;
        this.radius = radius;
        this.source = source;
    }

    @Override
    public final String toString()
    {
        // Fields are joined by "@" inside braces in this order: enabled, key, encodedLon,
        // encodedLat, source, ready, timestamp, then the fix's f and g values; id and radius are
        // not printed.
        StringBuilder builder = (new StringBuilder()).append("{").append(this.enabled).append("@").append(this.key).append("@").append(this.encodedLon).append("@").append(this.encodedLat).append("@").append(this.source).append("@").append(this.ready).append("@").append(this.timestamp).append("@");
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
