package T6;

/** A task. */
public class k_2 {
}
