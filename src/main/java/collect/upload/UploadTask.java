/*
 * Performs one batch upload on an executor thread and reports the result to UploadController. It
 * holds the controller and uploader weakly, so if either has been collected the run ends silently.
 * It checks the volatile cancelled flag before and after the network call, so a timed-out or
 * destroyed task posts nothing.
 */
package collect.upload;

import dispatch.AppContext;
import dispatch.Logger;

import app.device.power.PowerService;

import app.device.state.SensorState;

import java.lang.ref.WeakReference;

public final class UploadTask implements Runnable {
    public final WeakReference controllerRef;
    public final WeakReference uploaderRef;
    public final CollectBatch batch;
    public final int minNetworkType;
    /**
     * Set from the looper thread by a timeout or destroy; volatile so the executor thread sees the
     * change.
     */
    public volatile boolean cancelled;

    public UploadTask(UploadController controller, CollectUploader uploader,
                      CollectBatch batch, int minNetworkType) {
        this.controllerRef = new WeakReference(controller);
        this.uploaderRef = new WeakReference(uploader);
        this.batch = batch;
        this.minNetworkType = minNetworkType;
    }

    @Override
    public final void run() {
        UploadResult result = UploadResult.FAILURE;

        if (cancelled) return;

        UploadController controller = (UploadController) controllerRef.get();
        CollectUploader uploader = (CollectUploader) uploaderRef.get();
        if (controller == null || uploader == null) return;

        ((PowerService) AppContext.serviceHolder.get()).getClass();
        SensorState sensor = SensorState.current;

        // if network type order below minimum, handle as failure
        if (sensor.getNetworkType() < minNetworkType) {
            // A task started on network type 2 reports failure without sending if the device has
            // dropped to a lower type.
            UploadController.notifyResult(controller, this, result);
            return;
        }

        try {
            result = uploader.upload(batch);
        } catch (Throwable e) {
            Logger.error("UploadController", e);
        }

        // A result arriving after cancellation is dropped, since the controller has already
        // released this task.
        if (cancelled) return;

        UploadController.notifyResult(controller, this, result);
    }
}
