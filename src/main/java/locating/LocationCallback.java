package locating;

import com.amap.location.support.bean.location.AmapLocation;

/** Receives an algorithm's location result with its code. */
public interface LocationCallback {
    void onLocationChanged(int code, AmapLocation location);
}
