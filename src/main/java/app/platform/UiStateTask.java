/*
 * Performs one queued state change, holding target and callback as Object fields whose real types
 * are fixed by the constructor used. Kind 0 gets the activity and the channel reply from the
 * keep-awake handler, which posts it to the UI thread. Kind 1 gets a TorchControl and an optional
 * Completer, updates the torch fields and reports the new state.
 */
package app.platform;

import android.view.WindowManager;

import camera.OperationCanceledException;

import concurrent.Completer;

import androidx.lifecycle.MutableLiveData;

import com.dramevik.linco.MainActivity;

import torch.TorchControl;

import reply.ResultReplier;

/**
 * Kind 0 toggles the keep-screen-on flag of the activity,
 * kind 1 applies a torch state change.
 */
public final class UiStateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object callback;
    public final boolean enabled;

    /**
     * Torch constructor. The Completer may be null, in which case no caller hears of a failure or
     * a replacement.
     */
    public UiStateTask(TorchControl target, Completer callback, boolean enabled) {
        this.kind = 1;
        this.target = target;
        this.callback = callback;
        this.enabled = enabled;
    }

    public UiStateTask(boolean enabled, MainActivity target, ResultReplier callback) {
        this.kind = 0;
        this.enabled = enabled;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The reply is sent only after the keep-screen-on flag changes.
                if (this.enabled) {
                    ((MainActivity) this.target).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    ((MainActivity) this.target).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                ((ResultReplier) this.callback).success(null);
                return;
            default:
                TorchControl torchControl = (TorchControl) this.target;
                Completer completer = (Completer) this.callback;
                MutableLiveData eventReporter = torchControl.reporter;
                boolean enabled = this.enabled;
                // Without a flash unit nothing changes and no state is posted. Only the completer,
                // if any, learns of the failure.
                if (!torchControl.hasFlashUnit) {
                    if (completer != null) {
                        completer.setException(new IllegalStateException("No flash unit"));
                    }
                    return;
                }
                // An inactive camera posts state 0 so listeners see the torch as off, then cancels
                // the request.
                if (!torchControl.isActive) {
                    TorchControl.postState(eventReporter, 0);
                    if (completer != null) {
                        completer.setException(new OperationCanceledException("Camera is not active."));
                        return;
                    }
                    return;
                }
                // The field, the LiveData and the reporter are all updated before the previous
                // request is settled; enabling posts 1.
                torchControl.torchEnabled = enabled;
                torchControl.torchState.setValue(enabled);
                TorchControl.postState(eventReporter, enabled ? 1 : 0);
                // A newer request replaces the pending one
                Completer previous = torchControl.pendingCompleter;
                if (previous != null) {
                    previous.setException(new OperationCanceledException("There is a new enableTorch being set"));
                }
                // Stored so the next request can cancel it. This task itself never completes it.
                torchControl.pendingCompleter = completer;
                return;
        }
    }
}
