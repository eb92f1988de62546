package rtk;

/** GPS time of an observation epoch: whole seconds since 1970 (GPS scale) and the fraction. */
public class GnssTime {
    public long seconds;
    public double fraction;
}
