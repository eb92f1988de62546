package support;

/** A collector of location data that can be held and resumed. */
public interface Collector {
    void pause();

    void resume();
}
