package a7;

/** A future a listener can wait on. */
public interface b_2 {
}
