/*
 * Forwards a capture session's completed, progressed and failed callbacks to the wrapped callback
 * by posting each one to an executor, so the wrapped callback runs there rather than on the
 * calling thread.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.concurrent.Executor;

import app.dispatch.CallbackRunnable;

/**
 * Hands a capture session's callbacks on to callback on executor (CameraX's capture-callback
 * executor wrapper), each as a CallbackRunnable of kind 8, 9 or 10.
 */
public final class CaptureCallbackHolder extends CameraCaptureSession.CaptureCallback {
    public final Executor executor;
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackHolder(Executor executor, CameraCaptureSession.CaptureCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Kind 8 is completion; the runnable receives this holder along with the session, the
        // request and the result.
        executor.execute(new CallbackRunnable(this, session, request, result, 8));
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        // Kind 9 is a partial result, which can arrive several times before completion.
        executor.execute(new CallbackRunnable(this, session, request, partialResult, 9));
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        // Kind 10 is failure; the failure object goes where the result would.
        executor.execute(new CallbackRunnable(this, session, request, failure, 10));
    }
}
