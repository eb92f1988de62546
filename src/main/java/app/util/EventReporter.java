package app.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The location SDK's statistics: event codes are counted, and events with data are queued, until
 * the upload pipeline takes them.
 */
public final class EventReporter {
    /** One event with its data. */
    public static final class Event {
        public final int code;
        public final byte[] data;
        public final long time;

        Event(int code, byte[] data) {
            this.code = code;
            this.data = data;
            this.time = System.currentTimeMillis();
        }
    }

    /** The reporter the engine installed, or null before start. */
    public static volatile EventReporter instance;

    /** How often each code was counted. */
    public static final Map<Integer, AtomicInteger> counts = new ConcurrentHashMap<>();
    /** Events with data, oldest first. */
    public static final ConcurrentLinkedQueue<Event> events = new ConcurrentLinkedQueue<>();

    /** The statistics manager behind the reporter. */
    public Object manager;

    /** Counts one occurrence of code. */
    public static void count(int code) {
        counts.computeIfAbsent(code, c -> new AtomicInteger()).incrementAndGet();
    }

    /** Same as count. */
    public static void record(int code) {
        count(code);
    }

    /** Same as count. */
    public static void report(int code) {
        count(code);
    }

    /** Queues data for upload under code (same as reportEvent). */
    public static void upload(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Same as count (the GNSS algorithms' name). */
    public static void reportCode(int code) {
        count(code);
    }

    /** Same as reportEvent (the GNSS algorithms' name). */
    public static void reportPayload(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Queues an event with its data. */
    public static void reportEvent(int code, byte[] data) {
        events.add(new Event(code, data));
    }
}
