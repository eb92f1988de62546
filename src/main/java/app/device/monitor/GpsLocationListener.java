package app.device.monitor;

import dispatch.AppContext;

import app.request.GpsRequest;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The platform listener of SystemGnssProvider's "gps" registration: each fix becomes an
 * AmapLocation for the stored request and the GNSS driver; provider and status changes go to the
 * request.
 */
public class GpsLocationListener implements LocationListener {
    public final SystemGnssProvider provider;

    public GpsLocationListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    /** The request this listener serves (read on each call). */
    GpsRequest request() {
        return provider.gpsRequest;
    }

    @Override
    public void onLocationChanged(Location location) {
        GpsRequest request = request();
        AmapLocation fix = SystemGnssProvider.toAmapLocation(provider, location);
        if (request != null) {
            request.onLocationChanged(fix);
        }
        AppContext.services.gnssDriver().onLocation(fix);
    }

    @Override
    public void onStatusChanged(String name, int status, Bundle extras) {
        GpsRequest request = request();
        if (request != null) {
            request.onStatusChanged(status, name);
        }
    }

    @Override
    public void onProviderEnabled(String name) {
        GpsRequest request = request();
        if (request != null) {
            request.onProviderEnabled(name);
        }
    }

    @Override
    public void onProviderDisabled(String name) {
        GpsRequest request = request();
        if (request != null) {
            request.onProviderDisabled(name);
        }
    }
}
