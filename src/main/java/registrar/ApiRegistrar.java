package registrar;

import android.os.Handler;
import android.os.Looper;

import app.contacts.mapping.InstanceManager;
import messaging.Codec;
import messaging.Messenger;

/**
 * What the webview plugin's Pigeon APIs share: the messenger to the Dart side, the instance manager
 * and the codec that writes instances as their identifiers.
 */
public class ApiRegistrar {
    public final Messenger messenger;
    public final InstanceManager instanceManager;
    private final Codec codec;

    public ApiRegistrar(Messenger messenger, InstanceManager instanceManager) {
        this.messenger = messenger;
        this.instanceManager = instanceManager;
        this.codec = new Codec(instanceManager);
    }

    public Codec getCodec() {
        return codec;
    }

    /** Calls to the Dart side go out on the main thread. */
    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
