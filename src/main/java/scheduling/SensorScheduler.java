package scheduling;

import control.Controller;

import gnss.AlgoCallback;

import java.util.LinkedHashMap;

import schedule.Scheduler;

/**
 * Keeps the GNSS algorithms that need sensor scheduling (type-3 requests), each with the controller
 * it runs under.
 */
public class SensorScheduler implements Scheduler {
    public final LinkedHashMap<AlgoCallback, Controller> registered = new LinkedHashMap<>();

    /** Registers callback with its controller; a repeated registration replaces the controller. */
    public synchronized void register(AlgoCallback callback, Controller controller) {
        registered.put(callback, controller);
    }

    /** Takes callback off the schedule once its algorithm is destroyed. */
    public synchronized void schedule(AlgoCallback callback) {
        registered.remove(callback);
    }
}
