package app.gnss;

/** A network-location session's GPS side (LocationSession.gpsManager); the session only holds it. */
public final class GpsManager {
}
