package sensors;

import android.os.Handler;
import android.os.Looper;

/** The body of the sensor proxy's thread: a looper whose handler the proxy posts to. */
public final class SensorProxyLoop implements Runnable {
    public final SensorProxy proxy;

    public SensorProxyLoop(SensorProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (proxy) {
            proxy.handler = new Handler(Looper.myLooper());
            // A request made before the looper ran is applied now.
            proxy.handler.post(proxy::apply);
        }
        Looper.loop();
    }
}
