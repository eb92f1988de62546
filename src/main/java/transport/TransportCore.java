package transport;

import clock.Clock;

import com.amap.api.col._3sl.E_2;

/**
 * The data-transport runtime (Firebase TransportRuntime): its event, uptime, wall and monotonic
 * clocks, its schedulers and its uploader, as the factory hands them over.
 */
public final class TransportCore {
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final TransportScheduler scheduler;
    public final TransportScheduler workScheduler;
    public final E_2 uploader;

    public TransportCore(Clock eventClock, Clock uptimeClock, Clock wallClock, Clock monotonicClock,
            TransportScheduler scheduler, TransportScheduler workScheduler, E_2 uploader) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.scheduler = scheduler;
        this.workScheduler = workScheduler;
        this.uploader = uploader;
    }
}
