package app.iod;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;

import threading.LoopHandler;

/**
 * The IOD model download (TaskRunnable kind 8) of one engine start: loading keeps the download
 * from being posted twice; handler runs it on the IOD looper.
 */
public final class ModelHolder {
    public volatile boolean loading;
    public final Q0_2 handler;

    public ModelHolder(LoopHandler looper) {
        this.handler = AppContext.clientFactory.create(looper.getLooper(), null);
    }
}
