package algo;

import com.amap.location.support.bean.location.AmapLocation;

/** Receives what a GNSS algorithm request gives: a result code and, for some types, a location. */
public interface AlgoCallback {
    void onResult(int code, AmapLocation location);
}
