/*
 * Receives what the profile installer reports: a diagnostic, or a result code with its data.
 */
package unnamed;

public interface ProfileInstallCallback {
    void onDiagnosticReceived();

    void onResultReceived(int code, Object data);
}
