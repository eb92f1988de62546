package T6;

/** A task's failure listener. */
public interface d_2 {
    void A(Exception e);
}
