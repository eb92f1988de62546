package S0;

/** One track of a format: its index, the bin it falls in and the parameters it was chosen with. */
public class h_2 {
    public final int a;
    public final s0.Q_2 b;
    public final int c;
    public final k_2 d;
    public final int e;

    public h_2(int capacity, s0.Q_2 format, int index, k_2 parameters, int bin) {
        this.a = capacity;
        this.b = format;
        this.c = index;
        this.d = parameters;
        this.e = bin;
    }
}
