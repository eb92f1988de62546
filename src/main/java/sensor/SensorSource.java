package sensor;

import com.amap.api.col._3sl.S4_2;

/**
 * The AMap sensor source whose listener hub receives the gyroscope fan-out.
 */
public class SensorSource {
    public S4_2 listenerHub;
}
