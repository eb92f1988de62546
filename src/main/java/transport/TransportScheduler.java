package transport;

/** Schedules the transport runtime's upload work. */
public interface TransportScheduler {
    void schedule(Runnable work);
}
