package app.util;

import app.iod2.ExecutorHolder;

import dispatch.AppContext;
import dispatch.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import request.HttpRequest;

/**
 * The location SDK's statistics: event codes are counted, and events with data are queued, until
 * the upload pipeline takes them; upload sends its reports to the upload server when one is set.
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

    /** The throttled uploader (app.upload.UploadWrapper) behind the reporter. */
    public Object uploader = new app.upload.UploadWrapper();

    /** Same as reportEvent (the fix callbacks' name). */
    public static void recordWithData(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Counts one occurrence of code. */
    public static void count(int code) {
        counts.computeIfAbsent(code, c -> new AtomicInteger()).incrementAndGet();
    }

    /** Same as count. */
    public static void record(int code) {
        count(code);
    }

    /** The reporter's task handler (the engine start sets it). */
    public static volatile Object handler;

    /** Same as reportEvent. */
    public static void reportBytes(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Same as count. */
    public static void report(int code) {
        count(code);
    }

    /**
     * The upload server's address (the host or tests set it). Empty keeps every upload queued in
     * events.
     */
    public static volatile String uploadUrl = "";

    /**
     * Sends data to the upload server under code (the query's code), off the calling thread on the
     * SDK's executor. With no server set, or when the send fails, the event stays queued.
     */
    public static void upload(int code, byte[] data) {
        String url = uploadUrl;
        if (url == null || url.isEmpty()) {
            reportEvent(code, data);
            return;
        }
        ExecutorHolder.execute(() -> {
            try {
                HttpRequest req = new HttpRequest(10);
                req.url = url + (url.contains("?") ? "&" : "?") + "code=" + code;
                req.headers.put("Content-Type", "application/octet-stream");
                req.body = data;
                if (AppContext.http().execute(req).statusCode == 200) {
                    return;
                }
            } catch (Exception e) {
                Logger.error("EventReporter", e);
            }
            reportEvent(code, data);
        });
    }

    /** Same as count (the GNSS algorithms' name). */
    public static void reportCode(int code) {
        count(code);
    }

    /** Same as reportEvent (the GNSS algorithms' name). */
    public static void reportPayload(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Same as reportEvent. */
    public static void record(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Same as reportEvent. */
    public static void report(int code, byte[] data) {
        reportEvent(code, data);
    }

    /** Queues an event with its data. */
    public static void reportEvent(int code, byte[] data) {
        events.add(new Event(code, data));
    }
}
