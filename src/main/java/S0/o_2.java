package S0;

/** Builds the track entries of one format. */
public interface o_2 {
    W6.Y_2<h_2> b(int capacity, s0.Q_2 format, int[] bins);
}
