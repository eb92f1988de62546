package gnssdata;

/**
 * A GNSS algorithm's listener on the sensor service.
 */
public interface AlgoListener {
}
