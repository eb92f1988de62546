package gnss;

/**
 * The GNSS algorithm manager's registration with the sensor scheduler (what the scheduler keeps
 * for a type-3 request).
 */
public interface AlgoCallback {
}
