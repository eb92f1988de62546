package algo;

/** Settings of the GNSS quality classifier (type 0) and the 3DMA report. */
public final class AlgoConfig {
    private AlgoConfig() {
    }

    /** While either is set the controller keeps running with no request left. */
    public static volatile boolean suspendedA;
    public static volatile boolean suspendedB;
    /** 3DMA reports: 0 failures only, 1 all, 2 all with the full record. */
    public static int reportMode;
    /** 1 classifies with the decision-tree model, any other value with the built-in rules. */
    public static int modelMode = 2;
    /** Feature blocks of the model: solve, observation, clock, sensor window (1 = on). */
    public static int[] featureFlags = {1, 1, 1, 1};
    /** Equal classifications in a row that switch the state down (streakOn) or up (streakOff). */
    public static int streakOn = 3;
    public static int streakOff = 3;
    /** Unclassified runs in a row that give up (answer 3). */
    public static int maxMisses = 10;
    /** Newest sample age the classifier works at, ms; runs are spaced by 90% of it. */
    public static long maxAge = 1000L;
}
