package gmsclient;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import tasks.ContactFilter;

/**
 * The callback binder a GMS call hands the service: transaction code carries a status code and a
 * result bundle; status 0 completes the task with the bundle, any other status fails it.
 */
public final class ResultBinder extends Binder {
    public final ContactFilter source;
    public final int code;

    public ResultBinder(ContactFilter source, int code) {
        this.source = source;
        this.code = code;
    }

    @Override
    protected boolean onTransact(int transaction, Parcel data, Parcel reply, int flags) {
        if (transaction != code) {
            return false;
        }
        int status = data.readInt();
        Bundle result = data.readBundle(ResultBinder.class.getClassLoader());
        if (status == 0) {
            source.setResult(result);
        } else {
            source.setException(new IllegalStateException("status " + status));
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
