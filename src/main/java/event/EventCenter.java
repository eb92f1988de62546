package event;

import android.os.Handler;

import app.events.EventListener;

import config.ConfigService;

import dispatch.AppContext;

import options.RegisterOptions;

import org.json.JSONObject;

import phonestate.DatabaseOpenHelper;
import phonestate.RowCursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's system-state service: many listeners share one registration with the system
 * provider, whose mask is the OR of theirs; each event goes to the listeners whose mask has it, on
 * the handler they registered with. Without a system provider (before the engine start) the
 * listeners are kept but hear nothing.
 */
public final class EventCenter implements ConfigService, DatabaseOpenHelper {
    private final Map<EventListener, Handler> listeners = new LinkedHashMap<>();
    private RowCursor provider;
    private long mask;

    @Override
    public synchronized void register(EventListener listener, Handler handler) {
        listeners.put(listener, handler);
        update();
    }

    @Override
    public synchronized void unregister(EventListener listener) {
        if (listeners.remove(listener) != null) {
            update();
        }
    }

    @Override
    public synchronized long getMask() {
        return mask;
    }

    @Override
    public void notifyState(long flag, JSONObject data) {
        Map<EventListener, Handler> targets;
        synchronized (this) {
            targets = new LinkedHashMap<>(listeners);
        }
        for (Map.Entry<EventListener, Handler> entry : targets.entrySet()) {
            EventListener listener = entry.getKey();
            if ((listener.getEventMask() & flag) == 0L) {
                continue;
            }
            Handler handler = entry.getValue();
            if (handler == null) {
                listener.onEvent(flag, data);
            } else {
                handler.post(() -> listener.onEvent(flag, data));
            }
        }
    }

    /** Re-registers with the provider when the merged mask changed; mask 0 stops monitoring. */
    private void update() {
        long merged = 0L;
        for (EventListener listener : listeners.keySet()) {
            merged |= listener.getEventMask();
        }
        RowCursor system = provider();
        if (system == null || merged == mask) {
            return;
        }
        mask = merged;
        if (merged == 0L) {
            system.stopMonitoring(this);
        } else {
            system.startMonitoring(this, new RegisterOptions());
        }
    }

    /** The signal manager's system provider; null before the engine installed one. */
    private RowCursor provider() {
        if (provider == null) {
            Object system = AppContext.signalManager == null ? null : AppContext.signalManager.getSystemProvider();
            provider = system instanceof RowCursor ? (RowCursor) system : null;
        }
        return provider;
    }
}
