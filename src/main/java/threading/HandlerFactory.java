package threading;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;
import dispatch.MessageCallback;

/** Makes the engine thread's handlers, handler wrappers and named threads. */
public final class HandlerFactory {
    /** A wrapper on handler's looper whose messages reach callback (null: only runnables). */
    public Q0_2 obtain(Handler handler, MessageCallback callback) {
        return AppContext.clientFactory.create(handler.getLooper(), callback);
    }

    /** A new handler on the calling thread's looper (the main looper on a thread without one). */
    public LoopHandler newHandler() {
        Looper looper = Looper.myLooper();
        return new LoopHandler(looper != null ? looper : Looper.getMainLooper());
    }

    public Thread newThread(String name, int priority, Runnable task) {
        return AppContext.threadFactory.newThread(name, priority, task);
    }
}
