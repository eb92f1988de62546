package app.satellite.gnss;

import app.satellite.SatelliteInfo;

/**
 * A satellite reported through GnssStatus (API 24 and later).
 */
public class GnssSatelliteInfo extends SatelliteInfo {
}
