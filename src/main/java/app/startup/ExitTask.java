/*
 * Shuts down the location work of one LocationService, choosing the path by the action code: 0 is
 * a full exit, and any other value only stops the provider. The full exit stops the provider,
 * pauses data collection, clears the resource cache, sends message 2 to the telemetry handler,
 * halts the refresh scheduler and then broadcasts "cmdappexit" on the command bus. It reads
 * owner.provider and owner.telemetry, which InitThread fills, so it must run after that setup has
 * finished.
 */
package app.startup;

import app.adapter.TaskHandler;
import cloud.RefreshScheduler;
import collect.CollectionProxy;
import collection.CollectionManager;
import events.CommandBus;
import handlers.HandlerRegistry;
import locks.SyncLocks;
import resources.ResourceCache;
import support.Collector;
import telemetry.TelemetryHandler;

import app.global.GlobalState;
import dispatch.Logger;

import com.amap.api.col._3sl.E_2;

public final class ExitTask implements Runnable {
    public final int action;
    public final LocationService owner;

    public ExitTask(LocationService locationManager, int event) {
        this.action = event;
        this.owner = locationManager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                LocationService locationManager = this.owner;
                locationManager.provider.stop();
                ((TaskHandler) HandlerRegistry.INSTANCE.taskHandler).getClass();
                E_2 telemetryModule = CollectionManager.getInstance().engine;
                if (telemetryModule != null) {
                    CollectionProxy collectionProxy = (CollectionProxy) telemetryModule.b;
                    if (collectionProxy != null) {
                        synchronized (collectionProxy) {
                            // The check and the write to paused both happen under the proxy's
                            // lock, so pause() runs at most once until something clears paused.
                            if (collectionProxy.active && !collectionProxy.paused) {
                                ((Collector) collectionProxy.collector).pause();
                                collectionProxy.paused = true;
                                Logger.debug("CollectionManagerProxy", "collection pause");
                            }
                        }
                    }
                }
                synchronized (SyncLocks.LOCK) {
                    ResourceCache.clear();
                }
                ((TelemetryHandler) ((E_2) locationManager.telemetry.value).c_2).sendEmptyMessage(2);
                if (GlobalState.refreshScheduler != null) {
                    RefreshScheduler jobScheduler = GlobalState.refreshScheduler;
                    synchronized (jobScheduler) {
                        // Only a running scheduler is stopped, and running is cleared under the
                        // scheduler's lock, so a repeated exit does nothing here.
                        if (jobScheduler.running) {
                            jobScheduler.running = false;
                            jobScheduler.handler.M(jobScheduler.task);
                        }
                    }
                }
                CommandBus.send(1, 0, "cmdappexit");
                return;
            // Any action other than 0 stops only the provider; no cache, telemetry, scheduler or
            // bus work happens.
            default:
                this.owner.provider.stop();
                return;
        }
    }
}
