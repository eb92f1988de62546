// Stand-in for the AMap location SDK's sensor listener interface: receives accelerometer and
// gyroscope samples (time in ms, accuracy, three axis values, three bias values).
package com.amap.api.location;

public interface ISensorListenerDelegate {
    void onSetAccelerometer(long timeMs, int accuracy, float x, float y, float z, float biasX, float biasY, float biasZ);

    void onSetGyroscope(long timeMs, int accuracy, float x, float y, float z, float biasX, float biasY, float biasZ);
}
