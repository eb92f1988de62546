/*
 * Runs the collection upload loop on one looper thread. handleMessage receives message codes,
 * tryUpload decides whether and what to send, UploadTask performs the send on an executor, and
 * notifyResult posts the outcome back as another message. Only one task is current, held in
 * currentTask, and result messages for any other task are ignored by identity. Retries go through
 * scheduleRetry at five minutes plus jitter until failureCount reaches five, while a rate-limit
 * reply reschedules through scheduleUpload. The read-write lock guards handler: senders post only
 * under the read lock while it is non-null, and destroy nulls it under the write lock.
 */
package collect.upload;

import dispatch.AppContext;
import dispatch.Logger;

import app.util.EventReporter;
import app.device.monitor.BeaconHandler;
import app.iod2.ExecutorHolder;
import runtime.TimeUtils;

import app.device.power.PowerService;
import app.device.state.SensorState;
import store.CollectStore;
import record.TrafficStats;
import looper.LooperHolder;

import app.bridge.MultiTypeDelegate;
import app.exec.ExecutionContext;
import app.request.UploadSource;
import dispatch.MessageCallback;

import com.amap.api.col._3sl.Q0_2;

import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UploadController {
    // MESSAGE DISPATCH:
    //
    //   case 101: try an upload (arg1 == 1 resets the failure count)
    //   case 102: timeout of the current task
    //   case 103: notify success from task
    //   case 104: notify failure from task
    //   case 105: no action
    //   case 106: cancel current task and clear uploader
    //   case 107: upload limit response

    public long lastUploadTime;
    /**
     * Set on the first failed quota check, so event 100803 is reported once per controller.
     */
    public boolean reported;
    /**
     * One-shot guard for event 100804, reported when failureCount reaches five.
     */
    public boolean failureReported;
    /**
     * The upload in flight; tryUpload starts nothing while it is set.
     */
    public UploadTask currentTask;
    public CollectUploader uploader;

    // 1 while running, 2 once destroyed
    public int state;
    public ReentrantReadWriteLock lock;
    /**
     * Counts timeouts and failures and is not reset on success, only by a 101 message with arg1 1.
     */
    public int failureCount;
    public Q0_2 handler;
    /**
     * When true, tryUpload returns without posting a retry, so uploading stays stopped until
     * another 101 arrives.
     */
    public boolean paused;

    /**
     * Starts the controller on the context's looper: the uploader sends the source's store, and
     * the handler hands each message to MultiTypeDelegate.onMessage, which runs handleMessage and
     * schedules a retry when a message fails (state 1, running).
     */
    public final void init(UploadSource source, ExecutionContext context) {
        lock = new ReentrantReadWriteLock();
        uploader = new CollectUploader(source.store);
        // The tracks the collection packs go to the store this controller uploads.
        collection.CollectionManager.getInstance().trackSink = source.store;
        MessageCallback callback = new MultiTypeDelegate(0, this);
        handler = new Q0_2(new BeaconHandler(callback, context.looper, 1), new LooperHolder(context.looper));
        state = 1;
    }

    public final void destroy() {
        try {
            lock.writeLock().lock();
            // Only the first call from the running state acts; later calls just release the lock
            // in finally.
            if (state != 1) return;

            state = 2;

            handler.N();

            AppContext.threads.getClass();
            Looper looper = Looper.myLooper();
            Q0_2 current = handler;
            // On the handler's own looper the task and uploader are cleared directly, and from any
            // other thread the same cleanup is handed over as message 106, so it runs on the
            // looper with the other message handling.
            if (looper == ((LooperHolder) current.c).looper) {
                UploadTask task = this.currentTask;
                if (task != null) task.cancelled = true;
                uploader = null;
                this.currentTask = null;
            } else {
                current.Q(106);
            }

            // Nulled under the write lock, so the read-locked senders see null and post nothing
            // further.
            handler = null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public static void handleMessage(UploadController controller, int what, int arg1, int arg2, Object obj) {
        controller.getClass();
        switch (what) {
            case 101:
                // scheduleUpload passes 1 here and scheduleRetry passes 0, so only the rate-limit
                // path clears earlier failures.
                if (arg1 == 1) controller.failureCount = 0;
                controller.tryUpload();
                break;

            case 102: {
                // process timeout of the running task
                UploadTask task = controller.currentTask;
                // The batch is handed back with finishUpload, then the task is marked cancelled so
                // a late result from its thread is dropped in UploadTask.run.
                controller.uploader.store.finishUpload(task.minNetworkType, task.batch);
                controller.currentTask.cancelled = true;
                controller.currentTask = null;
                controller.failureCount++;
                controller.uploader.getClass();
                controller.scheduleRetry();
                break;
            }

            case 103: {
                // process success event (from upload complete)

                Logger.info("UploadController", "collection upload success");

                UploadTask task = (UploadTask) obj;
                // A task that already timed out no longer matches currentTask, so its late success
                // is ignored.
                if (obj != controller.currentTask) break;

                controller.currentTask = null;

                try {
                    controller.lock.readLock().lock();
                    if (controller.handler != null) controller.handler.O(102);
                } finally {
                    controller.lock.readLock().unlock();
                }

                controller.uploader.store.finishUpload(task.minNetworkType, task.batch);
                CollectUploader uploader = controller.uploader;
                CollectBatch batch = task.batch;
                uploader.getClass();
                CollectStore store = uploader.store;
                // Deleted under the store's monitor, the same one tryUpload holds while fetching,
                // so a fetch never overlaps the delete.
                synchronized (store) {
                    if (batch != null) store.dao.deleteBatch(batch);
                }
                // The next attempt starts from the other queue, and it starts at once without the
                // retry delay.
                uploader.extendedMode ^= true;
                controller.uploader.getClass();
                controller.tryUpload();
                break;
            }

            case 104: {
                // process fail event (from upload complete)

                Logger.info("UploadController", "collection upload fail");

                UploadTask task = controller.currentTask;
                if (obj != task) break;

                controller.uploader.store.finishUpload(task.minNetworkType, task.batch);
                controller.currentTask = null;

                try {
                    controller.lock.readLock().lock();
                    if (controller.handler != null) controller.handler.O(102);
                } finally {
                    controller.lock.readLock().unlock();
                }

                // Each failure counts toward the limit of five checked in scheduleRetry.
                controller.failureCount++;
                controller.uploader.getClass();
                controller.scheduleRetry();
                break;
            }

            case 105:
                controller.uploader.getClass();
                break;

            case 106:
                // The cancelled flag stops the running task from posting its result after destroy.
                if (controller.currentTask != null) controller.currentTask.cancelled = true;
                controller.uploader = null;
                controller.currentTask = null;
                break;

            case 107: {
                // obj is the task, arg1 is the result status, arg2 is the delay in milliseconds

                Logger.info("UploadController", "collection upload limit：" + arg1 + "," + arg2);

                if (obj != controller.currentTask) break;

                controller.currentTask = null;

                try {
                    controller.lock.readLock().lock();
                    if (controller.handler != null) controller.handler.O(102);
                } finally {
                    controller.lock.readLock().unlock();
                }

                // The next upload waits the server delay plus one second; a requested 7,200,000 ms
                // is capped to 3,600,000, so the upload follows after 3,601,000 ms.
                int delay = arg2 + 1000;
                if (arg1 != 0) controller.scheduleUpload(delay);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Called on the executor thread and only posts a message, so state changes stay on the looper.
     * Status 1 maps to 103, 0 to 104 and -1 to 107, and any other status posts nothing.
     */
    public static void notifyResult(UploadController controller, UploadTask task, UploadResult result) {
        ReentrantReadWriteLock gate = controller.lock;
        try {
            gate.readLock().lock();
            Q0_2 handler = controller.handler;
            if (handler != null) {
                if (result.status == 1) handler.R(103, task);
                else if (result.status == 0) handler.R(104, task);
                else if (result.status == -1) {
                    long delay = result.delay;
                    // The one-hour cap keeps the delay inside an int for the message argument,
                    // even after case 107 adds a second.
                    if (delay > 3600 * 1000) {
                        delay = 3600 * 1000;
                    }
                    handler.S(task, 107, result.status, (int) delay);
                }
            }
        } finally {
            gate.readLock().unlock();
        }
    }

    public final void scheduleUpload(long delay) {
        ReentrantReadWriteLock gate = this.lock;
        try {
            gate.readLock().lock();
            if (handler != null) {
                handler.O(101);
                handler.T(101, 1, null, delay);
            }
        } finally {
            gate.readLock().unlock();
        }
    }

    /**
     * Most refusals below end in scheduleRetry. An in-flight task or a pause returns without one,
     * because a running task or an outside call will post the next 101.
     */
    public final void tryUpload() {
        if (this.currentTask != null) return;
        if (this.paused) return;

        this.uploader.getClass();
        AppContext.clock.getClass();
        if (TimeUtils.isDue(System.currentTimeMillis(), CollectStore.lastSendTime)) {
            scheduleRetry();
            return;
        }

        Object config = this.uploader.store.holder.config;

        ((PowerService) AppContext.serviceHolder.get()).getClass();
        SensorState sensor = SensorState.current;
        int networkType = sensor.getNetworkType();

        // Network type 0 never uploads. Type 2 always may, type 1 only when the store config
        // allows mobile, and any other value is refused.
        if (networkType == 0) {
            scheduleRetry();
            return;
        }

        CollectUploader uploader = this.uploader;
        uploader.getClass();
        boolean ok;
        if (networkType == 2) ok = true;
        else if (networkType == 1) ok = uploader.store.holder.config.mobileAllowed;
        else ok = false;

        if (!ok) {
            scheduleRetry();
            return;
        }

        long quota = this.uploader.store.quotaFor(networkType);
        if (quota <= 0) {
            scheduleRetry();

            if (!reported) {
                reported = true;
                EventReporter.report(100803);
            }

            return;
        }

        // switch queues when the current one is empty or small while the other is large
        CollectUploader queueUploader = this.uploader;
        CollectStore queueStore = queueUploader.store;
        // The current queue is left when it is empty, or when it holds under 512000 bytes while
        // the other holds over 512000. For example, base at 100000 with extended at 600000
        // switches to extended, while base at 600000 stays.
        if (!queueUploader.extendedMode) {
            TrafficStats stats = queueStore.dao.stats;
            int queued = (int) stats.baseBytes;
            if (queued <= 0) {
                queueUploader.extendedMode = true;
            } else if (queued < 512000 && (int) stats.extBytes > 512000) {
                queueUploader.extendedMode = true;
            }
        } else {
            TrafficStats stats = queueStore.dao.stats;
            int queued = (int) stats.extBytes;
            if (queued <= 0) {
                queueUploader.extendedMode = false;
            } else if (queued < 512000 && (int) stats.baseBytes > 512000) {
                queueUploader.extendedMode = false;
            }
        }

        int available = (int) (queueUploader.extendedMode
                ? queueStore.dao.stats.extBytes
                : queueStore.dao.stats.baseBytes);
        // A backlog of at most 4000 bytes counts as is and anything larger counts as 512000, so
        // 3000 stays 3000 and 50000 becomes 512000.
        long pending = available <= 4000 ? available : 512000;
        if (pending <= 0) {
            scheduleRetry();
            return;
        }

        // Type 2 allows 512000 bytes and other types 51200, never more than the quota; type 1 with
        // quota 100000 gets 51200.
        long limit = Math.min(networkType == 2 ? 512000L : 51200L, quota);

        // A backlog below the limit is only sent once 300000 ms have passed since the last upload.
        // Type 1 with over 4000 bytes counts as 512000 and goes at once.
        if (pending < limit) {
            AppContext.clock.getClass();
            long elapsed = SystemClock.elapsedRealtime() - lastUploadTime;
            this.uploader.getClass();
            if (elapsed < 300000L) {
                scheduleRetry();
                return;
            }
        }

        CollectUploader fetchUploader = this.uploader;
        CollectStore fetchStore = fetchUploader.store;
        CollectBatch batch;
        if (fetchUploader.extendedMode) {
            // fetch extended network batch
            synchronized (fetchStore) {
                batch = fetchStore.dao.fetchBatch(10000, limit, true);
            }
        } else {
            // fetch base network batch
            synchronized (fetchStore) {
                batch = fetchStore.dao.fetchBatch(10000, limit, false);
            }
        }

        if (batch == null) {
            // failed to fetch batch
            scheduleRetry();
            return;
        }

        AppContext.clock.getClass();
        // The throttle clock restarts before the final network check, so an attempt aborted below
        // still delays the next small upload.
        this.lastUploadTime = SystemClock.elapsedRealtime();

        ((PowerService) AppContext.serviceHolder.get()).getClass();

        // If the network type changed while fetching, the fetched batch is not sent and the
        // attempt is retried.
        if (networkType != sensor.getNetworkType()) {
            this.uploader.getClass();
            scheduleRetry();
            return;
        }

        try {
            lock.readLock().lock();

            // A destroyed controller has no handler, so no task starts and no retry is posted.
            if (this.handler != null) {
                Logger.info("UploadController", "begin collect:" + limit);
                // The current network type becomes the task's minimum, so the task fails if the
                // link degrades before sending.
                UploadTask task = new UploadTask(this, this.uploader, batch, networkType);
                this.currentTask = task;
                ExecutorHolder.execute(task);

                Q0_2 handler = this.handler;
                this.uploader.getClass();
                // Passes the timeout code 102 with 20000 ms; case 102 then hands back the batch,
                // cancels the task and counts a failure.
                handler.P(102, 20000);
            }
        } catch (Throwable e) {
            Logger.error("UploadController", e);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final void scheduleRetry() {
        ReentrantReadWriteLock gate = this.lock;
        try {
            gate.readLock().lock();
            Q0_2 handler = this.handler;
            if (handler != null) {
                Object config = this.uploader.store.holder.config;
                // Checking the BeaconHandler for a queued 101 keeps retries from piling up. Once
                // failureCount reaches five no retry is posted, so uploading stops until a 101
                // with arg1 1 arrives.
                if (this.failureCount < 5) {
                    if (!((BeaconHandler) handler.b).hasMessages(101)) {
                        Q0_2 current = this.handler;
                        this.uploader.getClass();
                        this.uploader.getClass();
                        current.T(101, 0, null, 300000L + TimeUtils.jitter(CollectStore.retryJitter));
                    }
                }
                if (!this.failureReported) {
                    Object reportConfig = this.uploader.store.holder.config;
                    if (this.failureCount >= 5) {
                        this.failureReported = true;
                        EventReporter.report(100804);
                    }
                }
            }
        } finally {
            gate.readLock().unlock();
        }
    }
}
