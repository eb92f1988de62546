package binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** A binder proxy of a GMS service interface: sends a transaction and reads the reply's exception. */
public class BaseProxy {
    public final IBinder remote;
    public final String descriptor;

    public BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** Sends data as transaction code; a remote failure is rethrown unchecked. Recycles data. */
    public void transact(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
