package cloud;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;

import env.AndroidEnv;

import threading.LoopHandler;

/**
 * Refreshes the engine's persistent state while running: task writes the engine store's pending
 * values and runs again every PERIOD ms (the engine start runs it first after 2.5 s).
 */
public final class RefreshScheduler {
    public static final long PERIOD = 60000L;

    public boolean running;
    public final Q0_2 handler;
    public final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (AndroidEnv.storage != null) {
                AndroidEnv.storage.commit();
            }
            synchronized (RefreshScheduler.this) {
                if (running) {
                    handler.K(this, PERIOD);
                }
            }
        }
    };

    public RefreshScheduler(LoopHandler looper) {
        this.handler = AppContext.handlerFactory.obtain(looper, null);
    }
}
