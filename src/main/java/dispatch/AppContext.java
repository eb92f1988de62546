package dispatch;

import app.cloudconfig.NetworkLocationClient;
import android.content.Context;
import android.os.Looper;

import manager.SignalManager;

import app.iod2.ExecutorHolder;

import request.HttpClient;

import java.util.function.Supplier;

/**
 * The location SDK's process-wide services, set once by the engine start and read everywhere.
 */
public final class AppContext {
    private AppContext() {
    }

    /** The application context. */
    public static Context context;

    /** The time source; callers only check that it is set. */
    public static Object clock;

    /** The looper the SDK's own handlers run on. */
    public static Looper runtime;

    /** Builds the handler wrappers that deliver messages to a callback. */
    public static ClientFactory clientFactory = new ClientFactory();

    /** The same factory as the GNSS algorithm set-up names it. */
    public static ClientFactory rtkFactory = clientFactory;

    /** The signal providers (location, Wi-Fi, cell, system, sensor). */
    public static SignalManager signalManager;

    /** Makes the SDK's named threads. */
    public static NamedThreads threadFactory = new NamedThreads();

    /** The SDK's service handles. */
    public static ServiceRegistry services = new ServiceRegistry();

    /** The network-location client (CloudLocationClient publishes it). */
    public static NetworkLocationClient networkLocator;

    /** The same registry under the name the GNSS hooks read. */
    public static ServiceRegistry current = services;

    /** The power service handle the uploaders check before sending. */
    public static final Supplier<Object> serviceHolder = () -> services.powerService();

    /** The engine's scheduler: one SensorScheduler, made on first use, for the GNSS algorithms. */
    public static final Supplier<schedule.Scheduler> schedulers =
            com.google.common.base.Suppliers.memoize(scheduling.SensorScheduler::new);

    /** The native security module; callers only check that it is set. */
    public static Object nativeSecurity;

    /** The SDK's worker threads; callers only check that they are set. */
    public static Object threads = ExecutorHolder.executor;

    /** The SDK's HTTP client. */
    private static final HttpClient httpClient = new HttpClient();

    /** The SDK's HTTP client: every server call goes through it. */
    public static HttpClient http() {
        return httpClient;
    }
}
