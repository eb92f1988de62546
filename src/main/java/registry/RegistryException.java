package registry;

/** A failure while notifying a registered channel. */
public class RegistryException extends RuntimeException {
    public RegistryException(Throwable cause) {
        super(cause);
    }
}
