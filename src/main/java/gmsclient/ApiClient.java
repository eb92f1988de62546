package gmsclient;

import android.os.IBinder;

/** A GMS client: once connected to its service binder, q() gives the service proxy. */
public class ApiClient {
    public final String descriptor;
    public IBinder service;

    public ApiClient(String descriptor) {
        this.descriptor = descriptor;
    }

    public void connect(IBinder binder) {
        this.service = binder;
    }

    /** The service proxy (getService); throws when not connected. */
    public Object getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return new ServiceStub(service, descriptor);
    }
}
