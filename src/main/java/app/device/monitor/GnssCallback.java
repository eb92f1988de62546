/*
 * Adapts platform GnssStatus callbacks to the provider's satelliteCallback, which is read anew on
 * each event, so nothing is forwarded while it is null. Start, stop and first-fix events pass
 * straight through. Each satellite status update is copied into a list of GnssSatelliteInfo
 * objects and summarised as the number of satellites used in the fix and the mean C/N0 of those
 * with a positive value, then handed on, followed by a call to SignalHelper.collectSignals.
 */
package app.device.monitor;

import dispatch.Logger;

import app.plugin.SignalHelper;
import gnss.SatelliteCallback;
import app.satellite.SatelliteInfo;
import app.satellite.gnss.GnssSatelliteInfo;

import android.location.GnssStatus;
import android.os.Build;

import java.util.ArrayList;

public final class GnssCallback extends GnssStatus.Callback {
	/**
	 * Owner whose satelliteCallback receives every forwarded event; set once in the constructor.
	 */
	public final SystemGnssProvider provider;
	
	public GnssCallback(SystemGnssProvider prv) {
		provider = prv;
	}
	
	@Override
	public final void onFirstFix(int ttffMillis) {
		SatelliteCallback callback = provider.satelliteCallback;
		if (callback != null) callback.onFirstFix(ttffMillis);
	}
	
	@Override
	public final void onSatelliteStatusChanged(GnssStatus status) {
		int signalCount = 0;
		int usedCount = 0;
		float averageCn0 = 0.0f;
		if (status != null) {
			try {
				int count = status.getSatelliteCount();
				// An update with no satellites is dropped without calling the callback.
				if (count != 0) {
					ArrayList satellites = new ArrayList();
					for (int i=0; i<count; ++i) {
						float carrierFrequency = 0.0f;
						// Carrier frequency exists only on API 26 and later; older versions and
						// satellites without one report 0.
						if (Build.VERSION.SDK_INT >= 26 && status.hasCarrierFrequencyHz(i)) {
							carrierFrequency = status.getCarrierFrequencyHz(i);
						}
						int constellation = status.getConstellationType(i);
						int svid = status.getSvid(i);
						float cn0 = status.getCn0DbHz(i);
						boolean usedInFix = status.usedInFix(i);
						float elevation = status.getElevationDegrees(i);
						float azimuth = status.getAzimuthDegrees(i);
						boolean hasEphemeris = status.hasEphemerisData(i);
						boolean hasAlmanac = status.hasAlmanacData(i);
						
						SatelliteInfo satellite = new GnssSatelliteInfo();
						satellite.constellationType = constellation;
						satellite.svid = svid;
						satellite.cn0DbHz = cn0;
						satellite.usedInFix = usedInFix;
						satellite.elevationDegrees = elevation;
						satellite.azimuthDegrees = azimuth;
						satellite.hasEphemerisData = hasEphemeris;
						satellite.hasAlmanacData = hasAlmanac;
						satellite.carrierFrequencyHz = carrierFrequency;
						
						satellites.add(satellite);
						
						// usedCount counts satellites used in the fix; signalCount counts, and averageCn0 sums,
						// those with a positive C/N0.
						if (status.usedInFix(i)) ++usedCount;
						if (status.getCn0DbHz(i) > 0.0f) {
							++signalCount;
							averageCn0 += status.getCn0DbHz(i);
						}
					}
					
					// average signal strength over the satellites that report one
					if (signalCount != 0) {
						// Example: C/N0 values 30, 40 and 0 give signalCount = 2 and averageCn0 = 35.
						// If none is positive, averageCn0 stays 0.
						averageCn0 /= (float)signalCount;
					}
					
					// collectSignals runs only when a callback received the update.
					SatelliteCallback callback = provider.satelliteCallback;
					if (callback != null) {
						callback.onSatelliteChanged(usedCount,averageCn0,satellites);
						SignalHelper.collectSignals();
					}
				}
			} catch (Exception ex) {
				// A failure while reading any satellite drops the whole update, so the callback
				// never sees a partial list.
				Logger.warn("sysgnssprd","",ex);
			}
			
		}
	}
	
	@Override
	public final void onStarted() {
		SatelliteCallback callback = provider.satelliteCallback;
		if (callback != null) callback.onStarted();
	}
	
	@Override
	public final void onStopped() {
		SatelliteCallback callback = provider.satelliteCallback;
		if (callback != null) callback.onStopped();
	}
}
