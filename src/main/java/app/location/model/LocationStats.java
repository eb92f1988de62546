/*
 * Plain mutable holder of location statistics with an @-separated debug string; nothing is
 * validated or set here, so every field starts at zero or false.
 */
package app.location.model;

public final class LocationStats
{
    public boolean active;
    public long elapsed;
    public boolean enabled;
    public long startTime;
    public long endTime;
    public float accuracy;
    public int level;
    public int count;
    public int sequence;
    public int status;
    public boolean ready;
    public long timestamp;

    public LocationStats()
    {
    }

    @Override
    public final String toString()
    {
        // Prints endTime, startTime, count, accuracy, enabled, sequence, status, level, active and
        // elapsed, in that order; ready and timestamp are left out, so two instances that differ
        // only there print the same.
        StringBuilder builder = (new StringBuilder()).append("{");
        long longValue = this.endTime;
        builder = builder.append(longValue).append("@");
        longValue = this.startTime;
        builder = builder.append(longValue).append("@").append(this.count).append("@");
        float floatValue = this.accuracy;
        builder = builder.append(floatValue).append("@").append(this.enabled).append("@");
        int intValue = this.sequence;
        builder = builder.append(intValue).append("@");
        intValue = this.status;
        builder = builder.append(intValue).append("@");
        intValue = this.level;
        builder = builder.append(intValue).append("@").append(this.active).append("@");
        longValue = this.elapsed;
        return builder.append(longValue).append("}").toString();
    }
}
