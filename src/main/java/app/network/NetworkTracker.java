package app.network;

/** A network-location session's connection watcher (LocationSession.networkTracker); the session only holds it. */
public final class NetworkTracker {
}
