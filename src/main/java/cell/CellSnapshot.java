package cell;

/** A request throttle: the last result given and when the last request ran. */
public class CellSnapshot {
    public final int kind;
    public final boolean flag;
    public Object lastResult;
    public long lastRequestTime;

    public CellSnapshot(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
