/*
 * Forwards location requests to the LocationScheduler held in client and informs its beacon
 * handler. init lazily creates the environment object, fills it from the context, and, while
 * holding a lock on the object Q0_2.A returns, installs a default config in i4_2.e when none
 * exists. addRequest and removeRequest attach or detach the request, then post message 2 or 4 with
 * the current interval to the beacon handler, under the scheduler's read lock, when a beacon
 * config exists and is not stopped. getLastLocation returns the scheduler's last fix only while it
 * is at most 5000 ms old.
 */
package app.cloudconfig;

import dispatch.AppContext;
import dispatch.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.device.config.ConfigService;
import app.device.monitor.BeaconHandler;
import app.device.state.DeviceState;
import app.location.LocationFix;
import app.request.LocationRequest;
import app.settings.BeaconConfig;
import app.traffic.TrafficStats;

import com.amap.api.col._3sl.H2_2;
import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.Y0_2;
import com.amap.api.col._3sl.i1_2;
import com.amap.api.col._3sl.i4_2;
import com.amap.api.col._3sl.l5_2;

public final class NetworkLocationClient {
    /**
     * Every method that reads this field casts it to LocationScheduler.
     */
    public volatile Object client;
    /** The environment init reads; client holds the LocationScheduler. */
    public volatile Object environment;

    public void init(Context context) {
        l5_2 client = (l5_2) this.environment;
        if ((l5_2) this.environment == null) {
            client = new l5_2();
            this.environment = client;
        }
        client.b = i1_2.o(context, "a3", true);
        client.getClass();
        if (context != null) {
            // The target SDK is filled only when it is not already positive, so a preset value
            // survives repeated init calls.
            if (client.a <= 0) {
                client.a = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
            }
        }
        synchronized (Q0_2.A(context)) {
            try {
                // The default config is installed only when none exists; the repeated check inside
                // keeps an existing config from being replaced.
                if (i4_2.e == null) {
                    Y0_2 aclConfig = new Y0_2();
                    H2_2 dateStoreConfig = new H2_2();
                    dateStoreConfig.a = "";
                    aclConfig.a = dateStoreConfig;
                    if (i4_2.e == null) {
                        i4_2.e = aclConfig;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public LocationFix getLastLocation() {
        if (client == null || ((LocationScheduler) client).lastFix == null) {
            return null;
        }
        if (((LocationScheduler) client).lastFix != null) {
            LocationScheduler client = (LocationScheduler) this.client;
            AppContext.clock.getClass();
            // Age is the current wall-clock time minus lastFix.d. For example, a difference of
            // 6000 exceeds 5000 and returns null, while 4000 returns the fix.
            long fixAge = System.currentTimeMillis() - client.lastFix.d;
            if (fixAge > 5000L) {
                return null;
            }
        }
        return ((LocationScheduler) client).lastFix;
    }

    public void removeRequest(LocationRequest request) {
        // Traffic records are cleared and marked empty before the scheduler is touched, even when
        // client is null. A failure while clearing is ignored, but empty is still set.
        TrafficStats trafficStats = TrafficStats.instance;
        trafficStats.getClass();
        try {
            trafficStats.records.clear();
        } catch (Exception ignored) {
        }
        trafficStats.empty = true;

        LocationScheduler client = (LocationScheduler) this.client;
        Logger.info("nlclient", "remove:" + client);
        if (client != null) {
            Logger.info("nlsche", "remove");
            client.detach(request);
            // The read lock is held across the checks and the send, and finally releases it even
            // if sending throws.
            client.lock.readLock().lock();
            try {
                if (client.beaconManager != null && client.session != null) {
                    int carrierId = client.currentInterval();
                    Q0_2 beaconMgr = client.beaconManager;
                    BeaconConfig beaconConfig = (BeaconConfig) beaconMgr.c;
                    if (beaconConfig != null && !beaconConfig.stopped) {
                        // Message 4 carries the current interval in arg1 and zero in arg2. Unlike
                        // addRequest, this path also requires a non-null session.
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.arg1 = carrierId;
                        msg.arg2 = 0;
                        ((BeaconHandler) beaconMgr.b).sendMessage(msg);
                    }
                }
            } finally {
                client.lock.readLock().unlock();
            }
        }
    }

    public void addRequest(LocationRequest request, boolean emergency, Handler callbackHandler) {
        LocationScheduler client = (LocationScheduler) this.client;
        TrafficStats trafficStats = TrafficStats.instance;
        trafficStats.mark("ncr");
        // When records are already marked empty and the device state reports inactive, they are
        // cleared again and stay marked empty.
        if (trafficStats.empty) {
            ConfigService configService = AppContext.services.configService();
            configService.getClass();
            DeviceState state = DeviceState.instance;
            boolean clearStats = !state.isActive();
            if (clearStats) {
                try {
                    trafficStats.records.clear();
                } catch (Exception ignored) {
                }
                trafficStats.empty = true;
            }
        }

        Logger.info("nlclient", "request:" + request.id + " " + emergency);
        if (client != null) {
            client.attach(request, callbackHandler);
            request.startTime = 0L;
            int carrierId = client.currentInterval();
            client.lock.readLock().lock();
            try {
                if (client.beaconManager != null) {
                    Q0_2 beaconMgr = client.beaconManager;
                    BeaconConfig beaconConfig = (BeaconConfig) beaconMgr.c;
                    if (beaconConfig != null && !beaconConfig.stopped) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.arg1 = carrierId;
                        // arg2 encodes the emergency flag as 1 or 0, alongside the interval in
                        // arg1.
                        msg.arg2 = emergency ? 1 : 0;
                        ((BeaconHandler) beaconMgr.b).sendMessage(msg);
                    }
                }
            } finally {
                client.lock.readLock().unlock();
            }
        }
    }
}
