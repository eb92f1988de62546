/*
 * Sends content-change notifications to one of several targets, chosen by an integer mode fixed at
 * construction. Mode 0 posts message 7 to a SystemStateMonitor, mode 1 requeries a holder's
 * cursor, mode 2 asks a DataRefresher to refresh when it has pending work, and mode 3 debounces
 * refreshes through a scheduler's executor. Each branch casts target, so its runtime type must
 * match the mode. Modes 1 and 2 also opt in to self-notifications.
 */
package app.device.monitor;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import widget.AppServices;
import cursor.CursorHolder;
import refresh.DataRefresher;
import session.SessionHolder;
import tasks.RefreshTask;
import scheduling.Scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SettingsObserver extends ContentObserver {
    /**
     * Builds a mode-1 observer whose Handler binds to the calling thread's looper, so it must be
     * constructed on a thread that has one.
     */
    public SettingsObserver(AppServices services) {
        super(new Handler());
        this.mode = 1;
        this.target = services;

    }
    public final int mode;
    public final Object target;
    /**
     * The general form: target must have the type the chosen mode casts it to, and a mode outside
     * 0 to 3 only runs the superclass behaviour.
     */
    public SettingsObserver(Object target, Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (this.mode) {
            case 0:
                SystemStateMonitor.scheduleMessage(
                        (SystemStateMonitor) this.target,
                        7);
                break;
            case 1:
                CursorHolder holder = (AppServices) this.target;
                if (holder.enabled) {
                    // Only an open cursor is requeried, and its boolean result is kept on the
                    // holder.
                    if (holder.cursor != null && !(holder.cursor).isClosed()) {
                        holder.requeryResult = (holder.cursor).requery();
                    }
                }

                break;
            case 2:
                super.onChange(selfChange);
                DataRefresher refresher = (DataRefresher) this.target;
                if (refresher.pending != null) {
                    refresher.refresh();
                }

                break;
            default:
                super.onChange(selfChange);
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        switch (this.mode) {
            case 1:
                return true;
            case 2:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (this.mode) {
            case 3: {
                super.onChange(selfChange, uri);
                Scheduler scheduler = (Scheduler) this.target;
                if (((SessionHolder) scheduler.owner) != null) {
                    // Debounce: replace any pending refresh with a new delayed one
                    ScheduledFuture<?> future = (ScheduledFuture<?>) scheduler.pending;
                    // cancel(false) does not interrupt a task already running. With the 300 ms
                    // delay, three changes 100 ms apart cancel the first two tasks, so one refresh
                    // runs about 300 ms after the last change.
                    if (future != null) {
                        future.cancel(false);
                    }
                    scheduler.pending = null;

                    scheduler.pending = (((ScheduledExecutorService) scheduler.executor)
                            .schedule(new RefreshTask(scheduler, 1), 300L, TimeUnit.MILLISECONDS));
                }

                break;
            }
            default:
                super.onChange(selfChange, uri);
        }
    }
}
