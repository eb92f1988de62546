package app.upload;

import android.os.Handler;

import app.bridge.MultiTypeDelegate;
import app.exec.ExecutionContext;
import app.request.UploadTunnel;

import counting.CountTunnel;

import db.DbConfig;

import dispatch.AppServices;

import location.LocationDatabase;

import provider.DbProvider;

import schema.CountColumns;

import java.util.ArrayList;

/**
 * Keeps an upload tunnel's counts: opens its count table and, every storePeriod ms on the
 * context's looper, or at once when bufferSize types are pending, trims the table and writes the
 * pending counts through the tunnel's CountTunnel.
 */
public final class UploadSession implements DbConfig, Runnable {
    public CountTunnel tunnel;
    public UploadTunnel store;
    public Handler handler;
    public LocationDatabase database;

    public void start(MultiTypeDelegate delegate, ExecutionContext context) {
        this.tunnel = delegate;
        this.store = (UploadTunnel) delegate.payload;
        if (store.provider == null) {
            database = AppServices.databases.getOrCreateHelper(1, "AmapCollectCount.db");
            store.provider = new DbProvider(database, this);
            store.provider.open();
        }
        handler = new Handler(context.looper);
        handler.postDelayed(this, tunnel.getStorePeriod());
    }

    /** Counts n more of type; writes at once when bufferSize types are pending. */
    public void count(int type, int n) {
        store.count(type, n);
        int pending;
        synchronized (store.pendingCounts) {
            pending = store.pendingCounts.size();
        }
        if (pending >= tunnel.getBufferSize() && handler != null) {
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    /** Writes the pending counts when the table has room for them, then waits storePeriod again. */
    @Override
    public void run() {
        int rows;
        synchronized (store.pendingCounts) {
            rows = store.pendingCounts.size();
        }
        if (rows > 0 && tunnel.trimStorage(rows)) {
            synchronized (store.pendingCounts) {
                tunnel.flushCounts(new ArrayList());
            }
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, tunnel.getStorePeriod());
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onCreate() {
        database.execSql(CountColumns.CREATE);
    }

    @Override
    public void onUpgrade() {
        database.dropTable(CountColumns.TABLE);
        onCreate();
    }

    @Override
    public void onDowngrade() {
        onUpgrade();
    }
}
