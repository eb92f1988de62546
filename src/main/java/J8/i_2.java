package J8;

/** The Pigeon API of WebStorage. */
public class i_2 {
    public final b_2 a;

    public i_2(b_2 registrar) {
        this.a = registrar;
    }
}
