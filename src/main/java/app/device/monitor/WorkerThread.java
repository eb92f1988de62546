/*
 * Runs a HandlerThread whose setup and loop depend on a kind fixed by the constructor: beacon
 * scanning, manifest configuration, location service binding, or core location objects. For kinds
 * that loop, onLooperPrepared runs on the new thread before messages are handled and builds the
 * objects stored on the owner. For kind 1, run replaces the looper loop with a one-shot read of
 * cached configuration followed by a request.
 */
package app.device.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Messenger;
import android.text.TextUtils;

import com.amap.api.col._3sl.J5_2;
import com.amap.api.col._3sl.T0_2;
import com.amap.api.col._3sl.V2_2;
import com.amap.api.col._3sl.W;
import com.amap.api.col._3sl.Z5_2;
import com.amap.api.col._3sl.d6;
import com.amap.api.col._3sl.g3_2;
import com.amap.api.col._3sl.h2_2;
import com.amap.api.col._3sl.y7;
import com.autonavi.aps.amapapi.Aps;
import com.autonavi.aps.amapapi.utils.CoreUtil;
import com.autonavi.aps.amapapi.utils.ReportRecorder;

import org.json.JSONObject;

public final class WorkerThread extends HandlerThread {
    
    // Selects which kind of owner this thread serves and how it prepares and runs.
    public final int kind;
    /**
     * It is cast to the type matching kind in onLooperPrepared. For kind 2 it stays null until
     * set, and a null owner makes the first access fail, ending setup early.
     */
    public Object owner;
    
    public WorkerThread(BeaconScanCallback callback) {
        super("IBeaconScanCallback");
        kind = 0;
        owner = callback;
    }
    
    public WorkerThread(W manifestConfig) {
        super("manifestThread");
        kind = 1;
        owner = manifestConfig;
    }
    
    // The owner is assigned by the caller after construction.
    public WorkerThread(String name) {
        super(name);
        kind = 2;
    }
    
    public WorkerThread(d6 apsManager) {
        super("amapLocCoreThread");
        kind = 3;
        owner = apsManager;
    }
    
    @Override
    public void onLooperPrepared() {
        // Kind 1 falls through to the plain super call, but its run never starts a looper, so this
        // method is not reached for it.
        int currentKind = kind;
        if (currentKind != 0) {
            if (currentKind != 2) {
                if (currentKind != 3) {
                    super.onLooperPrepared();
                } else {
                    d6 manager = (d6)owner;

                    try {
                        // A failure here is reported and setup still goes on to create Aps. Only
                        // if reporting itself throws does the method return early.
                        manager.i = new T0_2(manager.h);
                    } catch (Throwable initError) {
                        try {
                            CoreUtil.reportError(initError, "APSManager$ActionThread", "init 2");
                        } catch (Throwable reportError) {
                            CoreUtil.reportError(reportError, "APSManager$ActionThread", "onLooperPrepared");
                            return;
                        }
                    }

                    try {
                        // If Aps cannot be built, the method returns before
                        // super.onLooperPrepared().
                        manager.j = new Aps(false);
                    } catch (Throwable apsError) {
                        CoreUtil.reportError(apsError, "APSManager$ActionThread", "onLooperPrepared");
                        return;
                    }

                    try {
                        super.onLooperPrepared();
                    } catch (Throwable prepareError) {
                        CoreUtil.reportError(prepareError, "APSManager$ActionThread", "onLooperPrepared");
                    }
                }
            } else {
                J5_2 locationManager = (J5_2)owner;

                try {
                    // A failure of this first step abandons all later setup, including the service
                    // bind.
                    locationManager.s.d();
                } catch (Throwable ignored) {
                    return;
                }

                try {
                    ReportRecorder.getInstance(locationManager.b);

                    try {
                        // The Messenger is created only once, so a repeated preparation reuses the
                        // existing one.
                        if (locationManager.u == null) {
                            locationManager.u = new Messenger(locationManager.d);
                        }

                        Intent serviceIntent = locationManager.s();

                        try {
                            // BIND_AUTO_CREATE starts the service if it is not running. A bind
                            // failure is reported but still lets super.onLooperPrepared() run.
                            locationManager.b.bindService(serviceIntent, locationManager.N, Context.BIND_AUTO_CREATE);
                        } catch (Throwable bindError) {
                            CoreUtil.reportError(bindError, "ALManager", "startServiceImpl");
                        }
                    } catch (Throwable ignored) {
                    }

                    super.onLooperPrepared();
                } catch (Throwable ignored) {
                }
            }
        } else if (!((BeaconScanCallback)owner).scanning) {
            // If scanning was switched off before the looper came up, the thread quits without a
            // handler, so the callback drops every later result.
            quit();
        } else {
            ((BeaconScanCallback)owner).handler = new BeaconHandler(this, this.getLooper(), 0);
            BeaconScanCallback callback = (BeaconScanCallback)owner;
            callback.handler.postDelayed(callback.scanTimeoutTask, 10000L);
        }
        
    }
    
    @Override
    public void run() {
        int currentKind = kind;
        // This branch never calls super.run, so no looper is prepared and the thread ends after
        // this single pass.
        if (currentKind == 1) {
            Thread.currentThread().setName("ManifestConfigThread");
            y7 config = h2_2.h(false);
            Context context = W.c;
            try {
                // Each cached JSON string is applied only when non-empty. If parsing cache_control
                // throws, the error is logged and parm_control is skipped too.
                String cached = (String)h2_2.i(context, "cache_control");
                if (!TextUtils.isEmpty(cached)) {
                    W.e(new JSONObject(cached));
                }

                cached = (String)h2_2.i(context, "parm_control");
                if (!TextUtils.isEmpty(cached)) {
                    W.g(new JSONObject(cached));
                }
            } catch (Throwable error) {
                V2_2.o("ManifestConfig", "ManifestConfig-readAuthFromCache", error);
            }
            
            g3_2.f(W.c, config, "11K;001;184;185", new Z5_2(this));
            try {
                // This keeps the thread alive for 10000 ms after the request is started. An
                // interrupt only prints the trace and lets run end.
                Thread.sleep(10000L);
            } catch (InterruptedException interrupted) {
                interrupted.printStackTrace();
            }
            
        } else if (currentKind == 2) {
            // Kind 2 silently ends on any error from the loop, while kind 3 reports it first.
            try {
                super.run();
            } catch (Throwable ignored) {
            }
        } else if (currentKind == 3) {
            try {
                super.run();
            } catch (Throwable error) {
                CoreUtil.reportError(error, "APSManager$ActionThread", "run");
            }
        } else {
            super.run();
        }
    }
}
