package app.manager;

/** The statistics manager behind EventReporter (see EventReporter.manager). */
public final class ManagerHolder {
}
