package player.render;

/** Receives camera motion: the rotation (three angles) at a sample time, and resets. */
public interface MotionListener {
    void onMotion(long timeUs, float[] rotation);

    void onMotionReset();
}
