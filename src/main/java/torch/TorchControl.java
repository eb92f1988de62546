package torch;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.platform.UiStateTask;

import camera.FlashCamera;

import concurrent.Completer;

import java.util.concurrent.CompletableFuture;

/**
 * A camera's torch control: the torch state its observers read and the one pending request.
 */
public final class TorchControl {
    public final MutableLiveData<Integer> reporter = new MutableLiveData<>();
    public final MutableLiveData<Boolean> torchState = new MutableLiveData<>();
    public final boolean hasFlashUnit;
    public boolean isActive;
    public boolean torchEnabled;
    public Completer pendingCompleter;
    private final FlashCamera camera;

    public TorchControl(FlashCamera camera, boolean active) {
        this.camera = camera;
        this.hasFlashUnit = camera.hasFlashUnit;
        this.isActive = active;
    }

    /** Sets the value on the main thread, else posts it there. */
    public static void postState(MutableLiveData<Integer> liveData, int state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(state);
        } else {
            liveData.postValue(state);
        }
    }

    /** Switches the torch; the future completes once the camera has applied the request. */
    public CompletableFuture<Object> enableTorch(boolean enabled) {
        Completer completer = new Completer();
        new UiStateTask(this, completer, enabled).run();
        if (pendingCompleter == completer) {
            camera.setTorch(enabled, applied -> {
                if (pendingCompleter != null && applied == torchEnabled) {
                    pendingCompleter.set(null);
                    pendingCompleter = null;
                }
            });
        }
        return completer.future;
    }
}
