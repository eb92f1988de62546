package app.scroll;

/**
 * The ramp of an auto-scroll (AutoScrollHelper's clamped scroller): the value rises to 0.5 over
 * rampUp ms from startTime, and after endTime (-1: not ended) moves on over timeout ms by the stop
 * value (velocity). scale is the scroll speed in px/ms, its sign the direction.
 */
public class FlingScroller {
    public long startTime;
    public long endTime = -1L;
    public long lastTime;
    public float velocity;
    public int rampUp = 500;
    public int timeout = 500;
    public float scale;

    private static float clamp(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }

    public float interpolate(long now) {
        if (now < startTime) {
            return 0f;
        }
        if (endTime < 0 || now < endTime) {
            return 0.5f * clamp((now - startTime) / (float) rampUp);
        }
        return (1f - velocity) + velocity * clamp((now - endTime) / (float) timeout);
    }
}
