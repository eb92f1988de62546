package app.manager;

/** The statistics manager behind EventReporter (see EventReporter.manager). */
public final class ManagerHolder {

    /** The trace upload client's settings (TaskRunnable 15 sets enableUploadWifi). */
    public dispatch.ClientEntry traceEntry;
    /** The key-log upload client's settings. */
    public dispatch.ClientEntry keyLogEntry;

    /** The SDK's preferences, where the trace and key-log switches are kept. */
    public android.content.SharedPreferences getPrefs() {
        return dispatch.AppPrefs.store();
    }
}
