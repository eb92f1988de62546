/*
 * Holds the public state of one network-location session and folds each network result into it.
 * onNetResult stores the fix on the config and dispatches the fix with its result. It then reports
 * the failure cause with throttling, counts failures and appends the fix to the shared track
 * history once enough samples exist. The fields are public and carry no guards of their own, and
 * the history list is changed here without taking stateLock.
 */
package app.cloudconfig;

import app.adapter.TaskHandler;
import app.bridge.MultiTypeDelegate;
import app.cell.CellManager;
import app.location.LocationFix;
import app.gnss.GpsManager;
import app.history.TrackHistory;
import app.iod2.DeviceUtil;
import app.model.TileKey;
import app.net.NetResult;
import app.netstatus.NetStatus;
import app.network.NetworkTracker;
import app.schedule.Scheduler;
import app.sensor.SensorHub;
import app.util.EventReporter;

import dispatch.LocationTuning;
import dispatch.Metrics;

import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.U5_2;
import com.amap.location.support.bean.location.AmapLocation;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LocationSession {
   public static final ConfigTask SOURCE_LOCAL = new ConfigTask("l", 0);
   public static final ConfigTask SOURCE_NETWORK = new ConfigTask("nl", 1);
   public LocationFix lastFix;
   public LocationFix lastGoodFix;
   public NetResult primaryResult;
   public NetResult secondaryResult;
   public ScanConfig wifiSource;
   public ProviderCallback listener;
   public U5_2 scanner;
   public ReentrantReadWriteLock stateLock;
   public GpsManager gpsManager;
   public LocationFix pendingFix;
   public long lastNetTime;
   public long lastGpsTime;
   public int sampleCount;
   public long lastSampleTime;
   public int fixCount;
   public AmapLocation lastLocation;
   public TaskHandler reporter;
   public long lastFixTime;
   public volatile Q0_2 pendingTask;
   public Scheduler scheduler;
   public NetworkTracker networkTracker;
   public SensorHub sensorHub;
   public long startTime;
   public SdkConfig config;
   public boolean started;
   public CellManager cellManager;
   public MultiTypeDelegate sdkBridge;
   public TrackHistory history;
   public boolean hasFix;

   /**
    * Records the event only when the lowest bit of config.flags is set, so a config with even
    * flags records nothing.
    */
   public final void recordEvent(int code) {
      if (1 == (this.config.flags & 1)) {
         EventReporter.record(code);
      }

   }

   public final void onNetResult(NetResult result, LocationFix fix) {
      SdkConfig sdkConfig = this.config;
      NetStatus status = result.status;
      // Stays empty when state is 0 or when the throttle below holds the report back, and an empty
      // string means nothing is recorded.
      String failure = "";
      if (status.state != 0) {
         long now = SystemClock.elapsedRealtime();
         int lastState = status.lastState;
         int state = status.state;
         // Report a failure cause only when it changes or after ten seconds.
         if (lastState != state || now - status.lastTime >= 10000L) {
            status.lastTime = now;
            status.lastState = state;
            // The text has the form v1#<state>#<message>, so state 3 with message timeout gives
            // v1#3#timeout.
            failure = (new StringBuffer("v1#")).append(status.state).append("#").append(status.message).toString();
         }
      }

      // A null fix keeps the previous currentFix instead of clearing it.
      if (fix != null) {
         sdkConfig.currentFix = fix;
      }

      // Listeners get the fix and the result together, even when the fix is null.
      sdkConfig.dispatchEvent(1, new Object[]{fix, result});
      if (!DeviceUtil.isEmpty(failure)) {
         // The event code separates a failure that produced no fix from a failure that still
         // produced one.
         if (fix == null) {
            EventReporter.recordWithData(110149, failure.getBytes());
         } else {
            EventReporter.recordWithData(110150, failure.getBytes());
         }
      }

      if (result.status.state != 0) {
         Metrics.instance.count(result.status.state, "netloc_fail_cause");
      }

      if (fix != null) {
         if (result.status.state != 0) {
            EventReporter.record(100823);
         }
      }

      // The history is fed only after at least six samples, and an empty history stays empty here
      // because every add below sits inside the size check.
      if (fix != null && this.sampleCount >= 6) {
         TrackHistory trackHistory = this.history;
         LinkedList entries = trackHistory.entries;
         TileKey key = new TileKey();
         key.timestamp = fix.d;
         // Both coordinates are stored as rounded integers scaled by 1e7, so 116.3974123 becomes
         // 1163974123, and contains then compares exact grid points.
         key.row = (int)Math.round(fix.g * 1.0E7D);
         key.column = (int)Math.round(fix.f * 1.0E7D);
         key.level = Math.round(fix.k);
         // zoom holds the source type plus one, so source type 1 is stored as 2 and takes the
         // branch that compares only against the newest entry.
         key.zoom = fix.getSourceType() + 1;

         try {
            // Unparseable or null text falls back to 63 for angle and 0 for flags.
            key.angle = Integer.parseInt(fix.angleText);
         } catch (Exception e) {
            key.angle = 63;
         }

         try {
            key.flags = Integer.parseInt(fix.flagsText);
         } catch (Exception e) {
            key.flags = 0;
         }

         if (entries.size() > 0) {
            // Other sources are skipped if an equal key exists anywhere in the list, while source
            // type 1 is checked only against the last entry's position and level, so a repeat that
            // is not adjacent is kept.
            if (key.zoom != 2) {
               if (!entries.contains(key)) {
                  // The oldest entry is dropped first, so the list never grows past maxHistory.
                  if (entries.size() >= LocationTuning.maxHistory) {
                     entries.removeFirst();
                  }

                  entries.add(key);
                  // dirty is raised only when the list actually changed.
                  trackHistory.dirty = true;
               }
            } else {
               TileKey last = (TileKey)entries.getLast();
               if (last.row != key.row || last.column != key.column || last.level != key.level) {
                  if (entries.size() >= LocationTuning.maxHistory) {
                     entries.removeFirst();
                  }

                  entries.add(key);
                  trackHistory.dirty = true;
               }
            }
         }

      }
   }
}
