package control;

/**
 * A resource the GNSS algorithm holds while it runs; release frees it.
 */
public interface Controller {
    void release();
}
