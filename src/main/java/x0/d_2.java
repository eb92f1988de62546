package x0;

/** A data source of one kind failed. */
public class d_2 extends i_2 {
    public d_2(String message) {
        super(message);
    }
}
