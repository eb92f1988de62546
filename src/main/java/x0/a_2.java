package x0;

/** A data source of one kind failed. */
public class a_2 extends i_2 {
}
