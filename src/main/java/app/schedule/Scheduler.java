package app.schedule;

import app.net.NetResult;

/** A network-location session's scheduler: the scan result of its running request. */
public final class Scheduler {
    public volatile NetResult result;
}
