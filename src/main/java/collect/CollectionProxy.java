package collect;

/** The collection engine's switch: active once collection runs, paused while app exit holds it. */
public final class CollectionProxy {
    public boolean active;
    public boolean paused;
    /** The support.Collector it pauses and resumes. */
    public Object collector;
}
