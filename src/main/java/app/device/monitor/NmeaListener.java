/*
 * Passes each NMEA sentence to the provider's nmeaCallback, read at every message, with the
 * timestamp moved to the first argument; messages arriving while it is null are dropped.
 */
package app.device.monitor;

import android.location.OnNmeaMessageListener;

import gnss.NmeaCallback;

public final class NmeaListener implements OnNmeaMessageListener {
	public final SystemGnssProvider provider;
	
	public NmeaListener(SystemGnssProvider prv) {
		provider = prv;
	}
	
	@Override
	public final void onNmeaMessage(String message, long timestamp) {
		NmeaCallback cb = provider.nmeaCallback;
		if (cb != null) cb.onNmeaReceived(timestamp,message);
	}
}
