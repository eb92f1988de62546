package strategy;

/**
 * Picks the location interval from movement: at least distanceThreshold metres since the last
 * location gives movingInterval, less gives stillInterval (ms); moveDistance is the last distance.
 */
public final class MoveIntervalStrategy {
    public int moveDistance;
    public int distanceThreshold;
    public long currentInterval;
    public long movingInterval;
    public long stillInterval;
}
