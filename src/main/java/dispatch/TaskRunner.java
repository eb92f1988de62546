/*
 * Runs one of twenty deferred actions, chosen by the integer type fixed at construction, using
 * payload and owner as inputs that each branch casts to the classes it expects. run() switches on
 * type: branches finish futures and task continuations, forward cell scans and connection results,
 * turn file-picker intents into paths, deliver HTTP bodies, update map state or drain a queue of
 * runnables, and every type above 19 takes the default branch, which registers a provider with a
 * deferred set. Callers must pair each type with a payload and owner of the matching classes, or
 * the casts throw ClassCastException. payload is the only mutable field, because branch 19 reuses
 * one instance for a chain of queued tasks. toString gives a custom description only for type 0.
 */
package dispatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.util.Log;

import com.amap.api.col._3sl.D2_2;
import com.amap.api.col._3sl.D6_2;
import com.amap.api.col._3sl.F5_2;
import com.amap.api.col._3sl.L1_2;
import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.S4_2;
import com.amap.api.col._3sl.V2_2;
import com.amap.api.col._3sl.X7_2;
import com.amap.api.col._3sl.c6_2;
import com.amap.api.col._3sl.e7_2;
import com.amap.api.col._3sl.i1_2;
import com.amap.api.col._3sl.n5_2;
import com.amap.api.col._3sl.p0_2;
import com.amap.api.col._3sl.u0_2;
import com.amap.api.col._3sl.y2_2;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.ae.gmap.gloverlay.GLOverlayBundle;
import com.autonavi.base.ae.gmap.gloverlay.RouteOverlayInner;
import com.autonavi.jni.location.security.NativeCore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.adapter.TaskHandler;
import api.ApiManager;
import api.ClientConnection;
import api.ConnectionTask;
import api.ServiceKey;
import callback.ResponseCallback;
import app.device.monitor.CellInfoCollector;
import cellinfo.CellScanTask;
import client.ServiceClient;
import common.AccountProvider;
import common.Checks;
import completion.ResultSink;
import components.DeferredSet;
import coroutine.EmptyContext;
import app.iod2.DeviceUtil;
import download.ModelDownloader;
import env.AndroidEnv;
import errors.TaskFailure;
import executors.InlineExecutor;
import futures.ChainedFuture;
import futures.FutureValues;
import futures.MappedFuture;
import gnss.Gnss3dmaDetector;
import gnss.ModelInfo;
import gnssconfig.GnssSettings;
import inject.ValueProvider;
import jobs.DownloadJob;
import app.cell.CellStatusListener;
import mapping.ResultMapper;
import mapstate.MapState;
import modes.Priority;
import network.RequestWorker;
import pending.AsyncResult;
import picker.PickedFile;
import picker.PickerDelegate;
import registry.EntryTable;
import registry.Registry;
import registry.RegistryEntry;
import registry.RegistryException;
import runtime.ErrorHandling;
import runtime.ProfileValue;
import scheduling.LimitedRunner;
import session.Channel;
import app.plugin.SignalHelper;
import status.ConnectionStatus;
import support.BundleHelper;
import support.HttpResponse;
import tasks.ContinuationListener;
import tasks.ErrorSink;
import tasks.PendingTask;
import tasks.TaskExecutionException;
import tasks.TaskListener;
import tasks.TaskSource;
import tasks.TaskThreads;
import textutil.Strings;
import typeface.TypefaceReceiver;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #type},
 * on the given payload and owner objects.
 */
public final class TaskRunner implements Runnable {
    /**
     * Picks the branch in both run and toString; 0 to 19 have their own cases and any other value
     * reaches the default branch.
     */
    public final int type;
    /**
     * Left non-final because branch 19 overwrites it with each next task, so a re-dispatched
     * instance resumes with the pending task.
     */
    public Object payload;
    /**
     * Receiver or context object for the branch; its expected class differs per type.
     */
    public final Object owner;

    // Same as the three-argument form, but with owner and payload passed in swapped order.
    public TaskRunner(int type, Object owner, Object payload, boolean swapped) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Stores the three values as given; no validation happens here, so mismatched types surface
     * only when run executes.
     */
    public TaskRunner(int type, Object payload, Object owner) {
        this.type = type;
        this.payload = payload;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every branch returns on its own; nothing after the switch runs.
        switch (this.type) {
            case 0: {
                // Reads the stored value directly so a future already holding a failure reaches
                // onError without calling get().
                Object value = ((ValueFuture) this.payload).value;
                Throwable failure = null;
                // A FailedValue wrapper carries the failure; any other stored value is treated as
                // a normal completion.
                if (value instanceof FailedValue) {
                    failure = ((FailedValue) value).error;
                }
                if (failure == null) {
                    Object result = null;
                    try {
                        CompletableResult future = (ValueFuture) this.payload;
                        // Precondition: the future must already be done, so get() cannot block;
                        // otherwise the IllegalStateException below is caught by the Throwable
                        // handler and sent to onError.
                        if (future.isDone()) {
                            boolean interrupted = false;
                            // Retries get() after each interrupt, remembering it, and re-asserts
                            // the interrupt flag afterwards so the interruption is not lost for
                            // the caller's thread.
                            while (true) {
                                try {
                                    result = future.get();
                                    break;
                                } catch (InterruptedException ignored) {
                                    interrupted = true;
                                } catch (Throwable error) {
                                    // Restores the interrupt before rethrowing, so a failure after
                                    // an interrupt still leaves the flag set.
                                    if (interrupted) {
                                        Thread.currentThread().interrupt();
                                    }
                                    throw error;
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        } else {
                            // The ExecutionException handler below unwraps to its cause, so
                            // onError sees the original failure instead of the wrapper.
                            throw new IllegalStateException(TextFormat.format("Future was expected to be done: %s", future));
                        }
                    } catch (ExecutionException e) {
                        ((RatioCallback) this.owner).onError(e.getCause());
                        return;
                    } catch (Throwable error) {
                        ((RatioCallback) this.owner).onError(error);
                        return;
                    }
                    // Result is cast to Float; a null result would fail at floatValue and escape
                    // run, since this code sits outside the try.
                    RatioCallback callback = (RatioCallback) this.owner;
                    Float ratio = (Float) result;
                    // Only ratios of at least 1.0 are stored and applied: 0.5 skips straight to
                    // clearing busy, while 1.25 is written to the controller, refreshed and passed
                    // to apply.
                    if (ratio.floatValue() >= 1.0F) {
                        RatioController controller = callback.controller;
                        float floatValue = ratio.floatValue();
                        // Writing ratio and refreshing under the controller lock keeps the two
                        // steps together for other users of that lock.
                        synchronized (controller.lock) {
                            controller.ratio = floatValue;
                            controller.refresh(false);
                        }
                        callback.controller.apply(callback.source, callback.request, ratio, callback.extra);
                    }
                    // Reached whether or not the ratio was applied; the onError paths above return
                    // before this line.
                    callback.controller.busy.set(false);
                    return;
                }
                ((RatioCallback) this.owner).onError(failure);
                return;
            }
            case 1: {
                // Collects the cells visible now and merges them with the CellLocation supplied as
                // payload.
                CellInfoCollector collector = ((CellScanTask) this.owner).collector;
                List<CellInfo> list = null;
                try {
                    // getAllCellInfo may throw SecurityException without location permission; both
                    // handlers log and leave list null, so buildCellList then works from the
                    // payload location alone.
                    list = collector.telephonyManager.getAllCellInfo();
                } catch (SecurityException e) {
                    Logger.warn("syscellprd", "", e);
                } catch (Exception e) {
                    Logger.warn("syscellprd", "", e);
                }
                ArrayList buildCellList = collector.buildCellList(list, (CellLocation) this.payload);
                // Listeners hear only about non-empty results, and signal collection runs only
                // after a listener was told.
                if (buildCellList.size() > 0) {
                    CellStatusListener cellStatusListener = collector.cellStatusListener;
                    if (cellStatusListener != null) {
                        cellStatusListener.onCellsChanged(buildCellList);
                        SignalHelper.collectSignals();
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                // The guard check runs before any lock is taken, so a failing check leaves both
                // locks untouched.
                Channel channel = (Channel) this.payload;
                channel.guard.check();
                Object lock = channel.lock;
                // Locks are taken channel first, then registry; code holding both should keep this
                // order.
                synchronized (lock) {
                    Registry registry = (Registry) this.owner;
                    synchronized (registry) {
                        EntryTable table = registry.entries;
                        Channel current = (Channel) this.payload;
                        // A fresh entry with standard priority is built only to test membership,
                        // so this relies on RegistryEntry equality matching stored entries.
                        RegistryEntry entry = new RegistryEntry(current, Priority.standard);
                        if (table.items.contains(entry)) {
                            Registry target = (Registry) this.owner;
                            Channel sender = (Channel) this.payload;
                            try {
                                // Any failure from send is wrapped in RegistryException and
                                // propagates out of run, skipping prune; when the entry is absent
                                // nothing is sent but prune still runs.
                                sender.send(target.handle, 5);
                            } catch (Throwable error) {
                                throw new RegistryException(error);
                            }
                        }
                        ((Registry) this.owner).prune();
                    }
                }
                return;
            }
            case 3: {
                // Handles the outcome of connecting to a service for the connection registered
                // under the task's api key.
                ConnectionStatus status = (ConnectionStatus) this.payload;
                ConnectionTask task = (ConnectionTask) this.owner;
                ServiceClient client = (ServiceClient) task.client;
                ClientConnection connection = ((ApiManager) task.manager).connections.get((ServiceKey) task.apiKey);
                // If no connection is registered for the key any more, the status is dropped.
                if (connection != null) {
                    // An error code of 0 marks success; any other code is handed to the connection
                    // unchanged.
                    if (status.errorCode == 0) {
                        task.ready = true;
                        // When sign-in is required the service is fetched only with a non-null
                        // account provider and the task's scopes; without one nothing is fetched.
                        if (client.requiresSignIn()) {
                            if (task.ready) {
                                AccountProvider provider = (AccountProvider) task.accountAccessor;
                                if (provider != null) {
                                    client.fetchService(provider, (Set) task.scopes);
                                }
                            }
                        } else {
                            try {
                                // Without sign-in the service is fetched with no account and the
                                // client's default scopes.
                                client.fetchService(null, client.defaultScopes());
                            } catch (SecurityException e) {
                                // A SecurityException here disconnects the client and reports a
                                // new status with code 10 to the connection.
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                client.disconnect("Failed to get service from broker.");
                                connection.onFailed(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        connection.onFailed(status, null);
                    }
                }
                return;
            }
            case 4:
                try {
                    // Moves the finished source result into the sink; a null sink means nothing is
                    // delivered.
                    ChainedFuture chained = (MappedFuture) this.owner;
                    Object result = FutureValues.getDone((AsyncResult) this.payload);
                    ResultSink sink = chained.sink;
                    if (sink != null) {
                        sink.set(result);
                    }
                } catch (CancellationException ignored) {
                    ((MappedFuture) this.owner).cancel(false);
                } catch (ExecutionException e) {
                    ChainedFuture chained = (MappedFuture) this.owner;
                    // The ExecutionException is unwrapped so the sink receives the original cause.
                    Throwable cause = e.getCause();
                    ResultSink sink = chained.sink;
                    if (sink != null) {
                        sink.setException(cause);
                    }
                } finally {
                    ((MappedFuture) this.owner).source = null;
                }
                return;
            case 5: {
                // Runs the callable and settles the pending task with its result or failure.
                Callable callable = (Callable) this.payload;
                PendingTask task = ((TaskSource) this.owner).task;
                Object result;
                try {
                    result = callable.call();
                } catch (TaskFailure e) {
                    task.fail(e);
                    return;
                } catch (Exception e) {
                    task.fail(new TaskFailure(e, "Internal error has occurred when executing ML Kit tasks"));
                    return;
                }
                task.complete(result);
                return;
            }
            case 6: {
                // Runs the owner runnable while recording the current thread as the worker's
                // active thread.
                RequestWorker worker = (RequestWorker) this.payload;
                AtomicReference atomicReference = (AtomicReference) worker.activeThread;
                // getAndSet claims the worker; if another thread was already recorded,
                // IllegalStateException is thrown and the runnable does not run.
                if (((Thread) atomicReference.getAndSet(Thread.currentThread())) == null) {
                    Runnable runnable = (Runnable) this.owner;
                    try {
                        runnable.run();
                    } catch (Throwable error) {
                        // On failure the active thread is cleared and finish is called before
                        // rethrowing; errors during that cleanup are attached as suppressed so the
                        // original error is what callers see.
                        try {
                            atomicReference.set(null);
                            worker.finish();
                        } catch (Throwable cleanupError) {
                            error.addSuppressed(cleanupError);
                        }
                        throw error;
                    }
                    // Success path does the same cleanup: clear the active thread, then finish.
                    atomicReference.set(null);
                    worker.finish();
                    return;
                } else {
                    throw new IllegalStateException();
                }
            }
            case 7: {
                // Debug lines are written only when the log level is exactly 8.
                if (AndroidEnv.logLevel == 8) {
                    Logger.debug("GnssAlgo3DMADetector", "feedLocation, adcode:".concat(AndroidEnv.adcode()));
                }
                // The fence loader receives every location, even when the detector is disabled.
                if (((Gnss3dmaDetector) this.owner).fenceLoader != null) {
                    if (AndroidEnv.logLevel == 8) {
                        Logger.debug("GnssAlgo3DMADetector", "mFenceLoader.onLocationChanged(location)");
                    }
                    Gnss3dmaDetector detector = (Gnss3dmaDetector) this.owner;
                    detector.fenceLoader.onLocationChanged((AmapLocation) this.payload);
                }
                if (((Gnss3dmaDetector) this.owner).enabled) {
                    AmapLocation amapLocation = (AmapLocation) this.payload;
                    if (amapLocation != null) {
                        // Classifies the location's f and g fields; the result and the global mode
                        // decide whether the detector stays active.
                        int area = ((Gnss3dmaDetector) this.owner).areaChecker.check(amapLocation.f, amapLocation.g);
                        // Stays on only when area is 2 or 3 and GnssSettings.mode is 2; area 2
                        // with mode 1, or area 1 with mode 2, takes the teardown path.
                        if (!(area == 2 || area == 3) || GnssSettings.mode != 2) {
                            if (((Gnss3dmaDetector) this.owner).active) {
                                if (AndroidEnv.logLevel == 8) {
                                    Logger.debug("GnssAlgo3DMADetector", "destroy3DMA");
                                }
                                // The native destroy runs only if something was loaded; a
                                // throwable from it is logged and loaded is still cleared.
                                if (((Gnss3dmaDetector) this.owner).loaded) {
                                    try {
                                        NativeCore.destroy3DMA();
                                    } catch (Throwable error) {
                                        Logger.logException("a", error);
                                    }
                                    ((Gnss3dmaDetector) this.owner).loaded = false;
                                }
                                Gnss3dmaDetector detector = (Gnss3dmaDetector) this.owner;
                                // Teardown resets the counter and active flag; it happens only
                                // when the detector was active, otherwise the branch is a no-op.
                                detector.counter = 0;
                                detector.active = false;
                                return;
                            }
                            return;
                        }
                        Gnss3dmaDetector detector = (Gnss3dmaDetector) this.owner;
                        ModelInfo modelInfo = detector.areaChecker.modelInfo;
                        // Marks active before loading, so later locations in the same area do not
                        // repeat teardown.
                        detector.active = true;
                        // A download is queued only when nothing is loaded yet and the checker
                        // supplies model info.
                        if (!detector.loaded) {
                            if (modelInfo != null) {
                                if (AndroidEnv.logLevel == 8) {
                                    Logger.debug("GnssAlgo3DMADetector", "mModelDownLoader.loadFile" + modelInfo.url);
                                }
                                ModelDownloader downloader = ((Gnss3dmaDetector) this.owner).modelDownloader;
                                String url = modelInfo.url;
                                // The job is queued under the downloader's lock and only if its
                                // worker exists; with no worker the request is dropped.
                                synchronized (downloader) {
                                    Q0_2 worker = downloader.worker;
                                    if (worker != null) {
                                        worker.I(new DownloadJob(downloader, url, "m.zip", 5));
                                    }
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 8: {
                // Runs while holding the listener's callback object as a lock.
                synchronized (((ContinuationListener) this.owner).callback) {
                    ErrorSink sink = (ErrorSink) ((ContinuationListener) this.owner).target;
                    // The completed task must have an error; checkNotNull throws if it has none.
                    Exception error = ((PendingTask) this.payload).getError();
                    Checks.checkNotNull(error);
                    sink.setError(error);
                }
                return;
            }
            case 9: {
                // Maps the completed task's result to a follow-up task and chains the listener
                // onto it.
                ContinuationListener listener = (ContinuationListener) this.owner;
                PendingTask next;
                try {
                    next = ((ResultMapper) listener.callback).map(((PendingTask) this.payload).getResult());
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        listener.setError((Exception) e.getCause());
                        return;
                    } else {
                        listener.setError(e);
                        return;
                    }
                } catch (CancellationException ignored) {
                    listener.setCanceled();
                    return;
                } catch (Exception e) {
                    listener.setError(e);
                    return;
                }
                // A mapper returning null is reported as a NullPointerException error rather than
                // thrown.
                if (next == null) {
                    listener.setError(new NullPointerException("Continuation returned null"));
                    return;
                }
                // Listeners are attached through the direct executor, then a further
                // ContinuationListener around this listener is queued and flush is called so the
                // queue is processed.
                InlineExecutor executor = TaskThreads.direct;
                next.onSuccess(executor, listener);
                next.onFailure(executor, listener);
                ContinuationListener forward = new ContinuationListener((Executor) executor, (TaskListener) listener);
                next.listenerQueue.enqueue(forward);
                next.flush();
                return;
            }
            case 10: {
                // Hands the loaded typeface to the handler's receiver; a null receiver means the
                // result is dropped.
                TaskHandler taskHandler = (TaskHandler) this.payload;
                Typeface typeface = (Typeface) this.owner;
                TypefaceReceiver receiver = (TypefaceReceiver) taskHandler.target;
                if (receiver != null) {
                    receiver.onTypefaceLoaded(typeface);
                    return;
                }
                return;
            }
            case 11: {
                // Converts the picker result intent into picked files or a directory path and
                // reports it through succeed or fail.
                PickerDelegate delegate = (PickerDelegate) this.owner;
                Context context = delegate.context;
                Intent intent = (Intent) this.payload;
                if (intent != null) {
                    ArrayList files = new ArrayList();
                    // ClipData means multiple selection; each item is converted, and items whose
                    // conversion returns null are skipped.
                    if (intent.getClipData() != null) {
                        int itemCount = intent.getClipData().getItemCount();
                        for (int index = 0; index < itemCount; index++) {
                            Uri uri = intent.getClipData().getItemAt(index).getUri();
                            if (Objects.equals(delegate.fileType, "image/*") && delegate.compressImages) {
                                int quality = delegate.quality;
                                if (quality > 0) {
                                    uri = PickerUtils.compress(uri, quality, context.getApplicationContext());
                                }
                            }
                            PickedFile file = PickerUtils.toPickedFile(context, uri, delegate.withData);
                            if (file != null) {
                                files.add(file);
                                Log.d("FilePickerDelegate", "[MultiFilePick] File #" + index + " - URI: " + uri.getPath());
                            }
                        }
                        // Succeeds even when every item was skipped, so an empty list is a
                        // possible success result.
                        delegate.succeed(files);
                    } else {
                        String dirPath = null;
                        // A single data URI is the one-item or directory case.
                        if (intent.getData() != null) {
                            Uri data = intent.getData();
                            if (Objects.equals(delegate.fileType, "image/*") && delegate.compressImages) {
                                int quality = delegate.quality;
                                if (quality > 0) {
                                    data = PickerUtils.compress(data, quality, context.getApplicationContext());
                                }
                            }
                            // Directory mode turns the tree URI into a filesystem path string.
                            if (delegate.fileType.equals("dir")) {
                                int sdkInt = Build.VERSION.SDK_INT;
                                Uri buildDocumentUriUsingTree = DocumentsContract.buildDocumentUriUsingTree(data, DocumentsContract.getTreeDocumentId(data));
                                Log.d("FilePickerDelegate", "[SingleFilePick] File URI:" + buildDocumentUriUsingTree.toString());
                                // API 30 and later, or any authority other than the downloads
                                // provider, resolve the path through storage volumes using the
                                // tree document id.
                                if (sdkInt >= 30 || !"com.android.providers.downloads.documents".equals(buildDocumentUriUsingTree.getAuthority())) {
                                    // The id looks like volume:relative, so "primary:Music/Rock"
                                    // yields volume "primary" and relative part "Music/Rock".
                                    String[] parts = DocumentsContract.getTreeDocumentId(buildDocumentUriUsingTree).split(":");
                                    String volumeId = parts.length > 0 ? parts[0] : null;
                                    try {
                                        StorageManager storageManager = (StorageManager) context.getSystemService("storage");
                                        // Volumes are listed through reflection; any failure in
                                        // this block is swallowed and leaves dirPath null for the
                                        // fallback below.
                                        Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                                        Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
                                        Method getUuid = volumeClass.getMethod("getUuid", new Class[0]);
                                        Method isPrimary = volumeClass.getMethod("isPrimary", new Class[0]);
                                        Object volumes = getVolumeList.invoke(storageManager, new Object[0]);
                                        if (volumes != null) {
                                            int length = Array.getLength(volumes);
                                            int volumeIndex = 0;
                                            while (true) {
                                                if (volumeIndex >= length) {
                                                    break;
                                                }
                                                Object volume = Array.get(volumes, volumeIndex);
                                                String uuid = (String) getUuid.invoke(volume, new Object[0]);
                                                // The primary volume matches only the literal id
                                                // "primary"; other volumes match when their UUID
                                                // equals the id.
                                                if (((Boolean) isPrimary.invoke(volume, new Object[0])) && "primary".equals(volumeId)) {
                                                    dirPath = PickerUtils.volumePath(volumeClass, volume);
                                                    break;
                                                } else if (uuid != null && uuid.equals(volumeId)) {
                                                    dirPath = PickerUtils.volumePath(volumeClass, volume);
                                                    break;
                                                } else {
                                                    volumeIndex++;
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    // With no matching volume the result falls back to the bare
                                    // separator, so this branch never reaches the failure report.
                                    if (dirPath == null) {
                                        dirPath = File.separator;
                                    } else {
                                        String separator = File.separator;
                                        // One trailing separator is trimmed so joining with the
                                        // relative part does not double it.
                                        if (dirPath.endsWith(separator)) {
                                            dirPath = dirPath.substring(0, dirPath.length() - 1);
                                        }
                                        String[] treeParts = DocumentsContract.getTreeDocumentId(buildDocumentUriUsingTree).split(":");
                                        String second;
                                        // A missing or null part after the colon becomes the
                                        // separator, which trims to empty and leaves the volume
                                        // path unchanged.
                                        String relative = (treeParts.length < 2 || (second = treeParts[1]) == null) ? separator : second;
                                        if (relative.endsWith(separator)) {
                                            relative = relative.substring(0, relative.length() - 1);
                                        }
                                        if (relative.length() > 0) {
                                            // A relative part that already starts with the
                                            // separator is appended directly; otherwise the
                                            // three-argument helper receives the path, separator
                                            // and relative part.
                                            if (relative.startsWith(separator)) {
                                                dirPath = Strings.concat(dirPath, relative);
                                            } else {
                                                dirPath = cn.jpush.android.ab.e_2.j(dirPath, separator, relative);
                                            }
                                        }
                                    }
                                } else {
                                    // Downloads provider before API 30: resolution depends on the
                                    // document id.
                                    String id = DocumentsContract.getDocumentId(buildDocumentUriUsingTree);
                                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                    // The id "downloads" maps to the public Downloads directory
                                    // itself.
                                    if (id.equals("downloads")) {
                                        dirPath = path;
                                    } else if (id.matches("^ms[df]\\:.*")) {
                                        dirPath = cn.jpush.android.ab.e_2.j(path, "/", PickerUtils.fileName(context, buildDocumentUriUsingTree));
                                    } else if (id.startsWith("raw:")) {
                                        dirPath = id.split(":")[1];
                                    }
                                }
                                if (dirPath != null) {
                                    delegate.succeed(dirPath);
                                } else {
                                    delegate.fail("unknown_path", "Failed to retrieve directory path.");
                                }
                            } else {
                                // Plain single pick: a null conversion leaves the list empty,
                                // which is reported as unknown_path.
                                PickedFile file = PickerUtils.toPickedFile(context, data, delegate.withData);
                                if (file != null) {
                                    files.add(file);
                                }
                                if (!files.isEmpty()) {
                                    Log.d("FilePickerDelegate", "File path:" + files.toString());
                                    delegate.succeed(files);
                                } else {
                                    delegate.fail("unknown_path", "Failed to retrieve path.");
                                }
                            }
                        } else if (intent.getExtras() != null) {
                            // Some pickers return their choices in extras under selectedItems
                            // instead of ClipData or data.
                            Bundle extras = intent.getExtras();
                            if (extras.keySet().contains("selectedItems")) {
                                // API 33 and later read the list through BundleHelper; older
                                // versions use the untyped getParcelableArrayList.
                                ArrayList selected = Build.VERSION.SDK_INT >= 33 ? (ArrayList) BundleHelper.selectedItems(extras) : (ArrayList) extras.getParcelableArrayList("selectedItems");
                                if (selected != null) {
                                    int size = selected.size();
                                    int fileNumber = 0;
                                    for (int index = 0; index < size; index++) {
                                        Parcelable parcelable = (Parcelable) selected.get(index);
                                        // Entries that are not Uri instances are skipped, but
                                        // fileNumber still advances so logged numbers match list
                                        // positions.
                                        if (parcelable instanceof Uri) {
                                            Uri uri = (Uri) parcelable;
                                            PickedFile file = PickerUtils.toPickedFile(context, uri, delegate.withData);
                                            if (file != null) {
                                                files.add(file);
                                                Log.d("FilePickerDelegate", "[MultiFilePick] File #" + fileNumber + " - URI: " + uri.getPath());
                                            }
                                        }
                                        fileNumber++;
                                    }
                                }
                                // Succeeds even when the list was null or every entry was skipped.
                                delegate.succeed(files);
                            } else {
                                delegate.fail("unknown_path", "Failed to retrieve path from bundle.");
                            }
                        } else {
                            // An intent with no ClipData, data or extras cannot be interpreted.
                            delegate.fail("unknown_activity", "Unknown activity error, please fill an issue.");
                        }
                    }
                    return;
                }
                // A null intent is reported the same way as an empty one.
                delegate.fail("unknown_activity", "Unknown activity error, please fill an issue.");
                return;
            }
            case 12:
                // Holding the i1_2 class lock serializes this record-writing work across threads.
                synchronized (i1_2.class) {
                    try {
                        // The payload string feeds both the key derivation and the details field
                        // of the written record.
                        String key = e7_2.h(X7_2.r((String) this.payload));
                        p0_2 config = F5_2.j();
                        Context context = (Context) this.owner;
                        Vector stats = n5_2.b;
                        F5_2.r(context, config, "j", 50, 102400, "10");
                        // The config's e field is built only when absent, so an existing value is
                        // kept.
                        if (config.e == null) {
                            config.e = new L1_2(new L1_2(new L1_2(3), 4), 2);
                        }
                        // The record combines a timestamp formatted yyyyMMdd HH:mm:ss with the raw
                        // payload under details.
                        F5_2.t(key, X7_2.r(" \"timestamp\":\"" + X7_2.a(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "\",\"details\":" + ((String) this.payload)), config);
                    } catch (Throwable error) {
                        D6_2.a("mam", "ap", error);
                    }
                }
                return;
            case 13: {
                // Adds the route overlay payload to the overlay bundle that the engine in d0
                // returns for key o.
                y2_2 mapView = (y2_2) this.owner;
                GLMapEngine engine = mapView.d0;
                // A missing engine or bundle skips the add without any report.
                if (engine != null) {
                    GLOverlayBundle overlayBundle = engine.getOverlayBundle(mapView.o);
                    if (overlayBundle != null) {
                        overlayBundle.addOverlay((RouteOverlayInner) this.payload);
                        return;
                    }
                }
                return;
            }
            case 14:
                try {
                    // Passes the byte payload as texture data for key o; any throwable, including
                    // a null engine, is printed and swallowed.
                    y2_2 mapView = (y2_2) this.owner;
                    mapView.d0.setTrafficStyleWithTextureData(mapView.o, (byte[]) this.payload);
                    return;
                } catch (Throwable error) {
                    error.printStackTrace();
                    return;
                }
            case 15: {
                // Does nothing when q is set.
                y2_2 mapView = (y2_2) this.owner;
                if (!mapView.q) {
                    try {
                        u0_2 building = mapView.u;
                        // Indoor building info is applied only when u is non-null; a failure is
                        // printed and does not stop the next step.
                        if (building != null) {
                            mapView.setIndoorBuildingInfo(building);
                        }
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }
                    ((D2_2) this.payload).setVisibility(8);
                    return;
                }
                return;
            }
            case 16: {
                // Builds a message from handler d, with arg1 10 and obj taken from field a, then
                // sends it.
                c6_2 search = (c6_2) this.owner;
                try {
                    Message message = search.d.obtainMessage();
                    message.arg1 = 10;
                    message.obj = search.a;
                    UploadInfo uploadInfo = (UploadInfo) this.payload;
                    int what;
                    // what comes from a(uploadInfo) unless h is set, in which case the fixed code
                    // 2200 is used.
                    if (!search.h) {
                        what = search.a(uploadInfo);
                    } else {
                        what = 2200;
                    }
                    message.what = what;
                    search.d.sendMessage(message);
                    return;
                } catch (Throwable error) {
                    V2_2.o("NearbySearch", "uploadNearbyInfoAsyn", error);
                    return;
                }
            }
            case 17: {
                // Executes the worker's request through the shared RequestClient and reports a
                // result code with the body text.
                RequestWorker worker = (RequestWorker) this.owner;
                ResponseCallback callback = (ResponseCallback) this.payload;
                ByteArrayInputStream stream = null;
                HttpResponse response;
                try {
                    // aborted is reset before each execution so an earlier abort does not affect
                    // this request.
                    worker.aborted = false;
                    response = RequestClient.getInstance().execute(worker);
                    // The body is taken as a stream only for a non-null response below status 400.
                    if (response != null && response.status < 400) {
                        stream = (ByteArrayInputStream) response.body;
                    }
                } catch (Throwable error) {
                    // Result codes: 7 for an exception while executing or reading, 4 for no
                    // response, 6 for status 400 or above, 5 for no body, and 1 with the text on
                    // success; a 404 yields 6.
                    DeviceUtil.closeQuietly(stream);
                    callback.onResult(7, "");
                    return;
                }
                if (response == null) {
                    callback.onResult(4, "");
                    return;
                }
                if (response.status >= 400) {
                    callback.onResult(6, "");
                    return;
                }
                if (stream == null) {
                    DeviceUtil.closeQuietly(stream);
                    callback.onResult(5, "");
                    return;
                }
                String text;
                try {
                    text = DeviceUtil.readText(stream);
                } catch (Throwable error) {
                    DeviceUtil.closeQuietly(stream);
                    callback.onResult(7, "");
                    return;
                }
                // The stream is closed before the callback runs, on success as on failure.
                DeviceUtil.closeQuietly(stream);
                callback.onResult(1, text);
                return;
            }
            case 18:
                // Stores the payload as the selection on the shared MapState instance, visible to
                // all its users.
                MapState.current.selection = (S4_2) this.payload;
                return;
            case 19: {
                // Runs queued tasks one after another on this thread until the runner has none
                // left or hands the work back.
                LimitedRunner runner = (LimitedRunner) this.owner;
                ProfileValue profileValue = runner.target;
                int count = 0;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable error) {
                        // Each task's throwable is reported and swallowed, so one failing task
                        // does not stop the rest.
                        ErrorHandling.report(EmptyContext.INSTANCE, error);
                    }
                    Runnable nextTask = runner.nextTask();
                    if (nextTask == null) {
                        return;
                    }
                    // Payload now holds the task still to run, so if this instance is dispatched
                    // again it starts with that task.
                    this.payload = nextTask;
                    int next = count + 1;
                    // After 16 tasks in a row, hand the runner back to the dispatcher if it wants it.
                    if (next < 16 || !profileValue.needsDispatch(runner)) {
                        count = next;
                    } else {
                        profileValue.dispatch(runner, this);
                        return;
                    }
                }
            }
            default: {
                // Adds the provider's value to the set, or queues the provider while the set is
                // unresolved.
                DeferredSet set = (DeferredSet) this.payload;
                ValueProvider provider = (ValueProvider) this.owner;
                // The set's lock keeps the resolved check and the add together against concurrent
                // resolution.
                synchronized (set) {
                    if (set.resolved == null) {
                        set.pending.add(provider);
                    } else {
                        // Once resolved, the provider is asked for its value immediately, so get()
                        // runs inside the set's lock.
                        set.resolved.add(provider.get());
                    }
                }
                return;
            }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // Only type 0 gets a custom description; every other type uses Object.toString.
        switch (this.type) {
            case 0: {
                DescriptionBuilder builder = new DescriptionBuilder(TaskRunner.class.getSimpleName());
                RatioCallback callback = (RatioCallback) this.owner;
                // A Q0_2 holder for the callback is linked after the builder's tail and becomes
                // the new tail before rendering.
                Q0_2 holder = new Q0_2(10, false);
                ((Q0_2) builder.tail).c = holder;
                builder.tail = holder;
                holder.b = callback;
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }
}
