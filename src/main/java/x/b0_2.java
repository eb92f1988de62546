package x;

/** Provides a surface when the camera asks for one. */
public interface b0_2 {
    void i(k0_2 request);
}
