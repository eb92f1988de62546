package algo;

import com.amap.api.col._3sl.Q0_2;
import com.amap.location.support.bean.location.AmapLocation;

import control.Controller;

import dispatch.Logger;

import gnss.AlgoCallback;

import java.util.HashMap;

import processing.AlgoWorker;

import session.SensorSession;

/**
 * The GNSS algorithm manager that the algorithm thread's messages drive (ActionDispatcher's
 * default kinds, messages 0-4): the requests by type, the poll task on handler, and the parts the
 * destroy message tears down.
 */
public class GnssAlgoManager {
    public final HashMap<Integer, AlgoRequest> requests = new HashMap<>();
    public AlgoCallback callback;
    public Controller controller;
    public Q0_2 handler;
    public Runnable pollTask;
    public int retryCount;
    public boolean polling;
    public boolean fastMode;
    public boolean started;
    /** True while the default algorithm (type 2 without a type-0 request) runs. */
    public boolean defaultRunning;
    public SensorSession session;
    public AlgoWorker worker;
    public AlgoDispatcher dispatcher;
    public AmapLocation lastLocation;

    /** Idempotent: only the first call after stop starts the manager. */
    public void start() {
        if (!this.started) {
            this.started = true;
            Logger.info("gnssalgo", "gnss algo start");
        }
    }

    /** Stops polling and the default algorithm; the stored requests stay. */
    public void stop() {
        if (this.started) {
            this.started = false;
            this.polling = false;
            this.defaultRunning = false;
            if (this.handler != null && this.pollTask != null) {
                this.handler.M(this.pollTask);
            }
            Logger.info("gnssalgo", "gnss algo stop");
        }
    }

    /** Runs the default algorithm: the type-2 request, while no type-0 request is stored. */
    public void startDefault() {
        if (!this.requests.containsKey(0) && this.requests.containsKey(2)) {
            this.defaultRunning = true;
            Logger.info("gnssalgo", "gnss algo start default");
        }
    }

    /** Drops the request of this type; type 1 stops polling and the last removal stops the manager. */
    public void removeRequest(int type) {
        this.requests.remove(type);
        Logger.info("gnssalgo", "remove gnss algo type is : " + type);
        if (type == 1) {
            this.polling = false;
            if (this.handler != null && this.pollTask != null) {
                this.handler.M(this.pollTask);
            }
        }
        if (type == 2) {
            this.defaultRunning = false;
        }
        if (this.requests.isEmpty()) {
            stop();
        }
    }
}
