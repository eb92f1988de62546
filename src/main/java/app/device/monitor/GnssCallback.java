package app.device.monitor;

import dispatch.Logger;

import app.plugin.SignalHelper;
import gnss.SatelliteCallback;
import app.satellite.SatelliteInfo;
import app.satellite.gnss.GnssSatelliteInfo;

import android.location.GnssStatus;
import android.os.Build;

import java.util.ArrayList;

/**
 * Forwards framework GNSS events to provider.satelliteCallback. The field is read on each call, so
 * a null or replaced callback takes effect at once.
 */
public final class GnssCallback extends GnssStatus.Callback {
	public final SystemGnssProvider provider;
	
	public GnssCallback(SystemGnssProvider prv) {
		provider = prv;
	}
	
	@Override
	public final void onFirstFix(int f) {
		SatelliteCallback c = provider.satelliteCallback;
		if (c != null) c.onFirstFix(f);
	}
	
	@Override
	public final void onSatelliteStatusChanged(GnssStatus ss) {
		int j = 0;
		int k = 0;
		float l = 0.0f;
		if (ss != null) {
			try {
				int s = ss.getSatelliteCount();
				// A null status or a satellite count of zero sends nothing.
				if (s != 0) {
					ArrayList a = new ArrayList();
					for (int i=0; i<s; ++i) {
						float c = 0.0f;
						// Carrier frequency exists only on API 26 and later; older versions and
						// satellites without one report 0.
						if (Build.VERSION.SDK_INT >= 26 && ss.hasCarrierFrequencyHz(i)) {
							c = ss.getCarrierFrequencyHz(i);
						}
						int ct = ss.getConstellationType(i);
						int svid = ss.getSvid(i);
						float cn0 = ss.getCn0DbHz(i);
						boolean ufix = ss.usedInFix(i);
						float e = ss.getElevationDegrees(i);
						float az = ss.getAzimuthDegrees(i);
						boolean ed = ss.hasEphemerisData(i);
						boolean ad = ss.hasAlmanacData(i);
						
						SatelliteInfo ssi = new GnssSatelliteInfo();
						ssi.constellationType = ct;
						ssi.svid = svid;
						ssi.cn0DbHz = cn0;
						ssi.usedInFix = ufix;
						ssi.elevationDegrees = e;
						ssi.azimuthDegrees = az;
						ssi.hasEphemerisData = ed;
						ssi.hasAlmanacData = ad;
						ssi.carrierFrequencyHz = c;
						
						a.add(ssi);
						
						// k counts satellites used in the fix; j counts, and l sums, those with a
						// positive C/N0.
						if (ss.usedInFix(i)) ++k;
						if (ss.getCn0DbHz(i) > 0.0f) {
							++j;
							l += ss.getCn0DbHz(i);
						}
					}
					
					// average signal strength over the satellites that report one
					if (j != 0) {
						// Example: C/N0 values 30, 40 and 0 give j = 2 and l = 35. If none is
						// positive, l stays 0.
						l /= (float)j;
					}
					
					SatelliteCallback c = provider.satelliteCallback;
					if (c != null) {
						c.onSatelliteChanged(k,l,a);
						// Signal collection runs only when a callback received the update.
						SignalHelper.collectSignals();
					}
				}
			} catch (Exception ex) {
				Logger.warn("sysgnssprd","",ex);
			}
			
		}
	}
	
	@Override
	public final void onStarted() {
		SatelliteCallback c = provider.satelliteCallback;
		if (c != null) c.onStarted();
	}
	
	@Override
	public final void onStopped() {
		SatelliteCallback c = provider.satelliteCallback;
		if (c != null) c.onStopped();
	}
}
