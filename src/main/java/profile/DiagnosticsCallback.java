package profile;

/**
 * Receives the profile installer's diagnostics and results (androidx.profileinstaller's
 * ProfileInstaller.DiagnosticsCallback).
 */
public interface DiagnosticsCallback {
    void onDiagnostic();

    /** code is one of the RESULT_* codes; data is a Throwable for the failure codes 6 to 8. */
    void onResult(int code, Object data);
}
