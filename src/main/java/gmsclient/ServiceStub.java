package gmsclient;

import android.os.IBinder;

import binder.BaseProxy;

/** The proxy of a connected GMS service. */
public final class ServiceStub extends BaseProxy {
    public ServiceStub(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
