package signal;

/** A signal provider the signal manager can restart after a failed start. */
public interface SignalProvider {
    /** Starts again whatever failed to start. */
    void retry();
}
