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

    /** The same factory as the Wi-Fi scanner and the sources name it (wrap a worker thread). */
    public static ClientFactory wrappers = clientFactory;

    /** The SDK's asynchronous sender over http() (TaskRunnable 8's model download). */
    public static NetworkSender getNetwork() {
        return NetworkSender.INSTANCE;
    }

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

    /** The options the GPS provider registers satellite callbacks and re-registrations with. */
    public static threading.RequestOptions defaultOptions;

    /** The SDK's worker threads; callers only check that they are set. */
    public static Object threads = ExecutorHolder.executor;

    /** The engine's main handler: the GPS registrations and system-state listeners run on it. */
    public static task.TaskHandler handler;

    /** The indoor/outdoor (IOD) engine. */
    public static final iodcore.IodEngine iodEngine = new iodcore.IodEngine();

    // Set by the engine start (app.startup.InitThread).
    /** The handler factory of the engine thread (handlers, wrappers, named threads). */
    public static threading.HandlerFactory handlerFactory;
    /** The wrapper factory a client's fan-out uses (the same as clientFactory). */
    public static ClientFactory dispatchFactory = clientFactory;
    /** The engine's worker pool and its single-thread pool. */
    public static pool.TaskPool taskPool;
    public static pool.TaskPool singleTaskPool;
    /** The engine's modules. */
    public static core.CoreModule coreModule;
    public static platform.PlatformModule platformModule;
    public static extras.ExtraModule extraModule;
    public static hooks.HookModule hookModule;
    /** A handler on the engine thread. */
    public static threading.LoopHandler mainHandler;
    /** The host's scan settings. */
    public static com.amap.api.col._3sl.U5_2 scanner;

    /** The SDK's HTTP client. */
    private static final HttpClient httpClient = new HttpClient();

    /** The SDK's HTTP client: every server call goes through it. */
    public static HttpClient http() {
        return httpClient;
    }
}
