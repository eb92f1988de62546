package remote;

/** A GMS remote call: runs against the connected client and completes the task source. */
public interface RemoteCall {
    void accept(Object client, Object taskSource);
}
