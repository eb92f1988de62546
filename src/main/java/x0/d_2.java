package x0;

/** A data source of one kind failed. */
public class d_2 extends i_2 {
}
