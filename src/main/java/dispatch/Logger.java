package dispatch;

import android.util.Log;

/**
 * The location SDK's log: every call writes one android.util.Log line under its tag; the
 * throwable forms add the stack trace.
 */
public final class Logger {
    private Logger() {
    }

    /** An extra destination some callers write to when it is set. */
    public static LogSink sink;

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, Throwable error) {
        Log.d(tag, describe(error), error);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, Throwable error) {
        Log.w(tag, describe(error), error);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, String.valueOf(message), error);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable error) {
        Log.e(tag, describe(error), error);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void logException(Throwable error, String tag) {
        Log.e(tag, describe(error), error);
    }

    public static void logException(String tag, Throwable error) {
        Log.e(tag, describe(error), error);
    }

    /** The throwable's class and message, or "null". */
    public static String describe(Throwable error) {
        return error == null ? "null" : error.toString();
    }

    /** The full stack trace as text. */
    public static String stackTrace(Throwable error) {
        return Log.getStackTraceString(error);
    }

    public static String stackTraceString(Throwable error) {
        return Log.getStackTraceString(error);
    }
}
