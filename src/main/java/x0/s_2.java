package x0;

/** A data source of one kind failed. */
public class s_2 extends i_2 {
}
