package strategy;

import app.location.LocationFix;

/** Keeps the latest network fix. */
public final class NetLocationHolder {
    public volatile LocationFix lastLocation;
}
