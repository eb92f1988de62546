package provider;

import app.gate.ProviderGate;

import provider.LocationClientBase.Options;

import dispatch.AppContext;

import platform.LocationService;

/**
 * A task of the cloud provider gate on its handler: kind 0 starts the client's network location
 * with the gate's current request (and GPS when the type has bit 1); kind 1 is the no-fix timeout
 * (20 s without a GPS, network or indoor fix: the client restarts its sources, and the timeout is
 * armed again).
 */
public final class ProviderTask implements Runnable {
    public static final long TIMEOUT_MS = 20000L;

    public final ProviderGate gate;
    public final int kind;

    public ProviderTask(ProviderGate gate, int kind) {
        this.gate = gate;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (gate) {
            if (!gate.started || gate.client == null) {
                return;
            }
            if (kind == 0) {
                Options options = gate.client.request.options;
                gate.client.locationManager.start(options.interval, options.type);
                // Type bit 1 also asks the phone's GPS; its fixes come to the gate's callback.
                if ((options.type & 1) != 0) {
                    gate.callback.interval = options.interval;
                    gate.callback.distance = options.distance;
                    LocationService.instance.gpsManager().addListener(gate.callback, AppContext.handler);
                }
            } else {
                gate.client.onTimeout();
                gate.handler.K(this, TIMEOUT_MS);
            }
        }
    }
}
