package s0;

/** A track group: its number of tracks. */
public class Q_2 {
    public final int a;

    public Q_2(int length) {
        this.a = length;
    }
}
