package app.device.monitor;

import app.request.GpsRequest;

import android.location.Location;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The platform listener of SystemGnssProvider's "passive" registration: GPS fixes other apps
 * requested reach the stored passive request (fixes of other providers are skipped, since
 * toAmapLocation labels every fix "gps").
 */
public final class PassiveLocationListener extends GpsLocationListener {
    public PassiveLocationListener(SystemGnssProvider provider) {
        super(provider);
    }

    @Override
    GpsRequest request() {
        return provider.passiveRequest;
    }

    @Override
    public void onLocationChanged(Location location) {
        GpsRequest request = request();
        if (request != null && "gps".equals(location.getProvider())) {
            AmapLocation fix = SystemGnssProvider.toAmapLocation(provider, location);
            request.onLocationChanged(fix);
        }
    }
}
