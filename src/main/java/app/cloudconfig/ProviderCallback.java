/*
 * Adapts the GpsRequest callbacks to six kinds of owner: the constructor fixes kind and owner, and
 * each public callback switches on kind and casts owner to the matching type before forwarding.
 * Kind 0 records GPS points into a LocationSession history, kind 1 fans events out to the owner's
 * list of entries, kind 2 builds signal snapshots for a LocationCollector, and kind 3 publishes
 * startup fixes to global state. Kind 4 forwards to a ProviderManager and its loss watchdog, and
 * any other kind treats the owner as a ProviderGate, ranking fix sources and tracking location
 * jumps. Kind and owner must agree, or the cast fails at runtime.
 */
package app.cloudconfig;

import app.bridge.MultiTypeDelegate;
import app.collect.LocationCollector;
import app.location.LocationFix;
import app.gate.ProviderGate;
import app.global.GlobalState;
import app.history.TrackHistory;
import app.iod.FixListener;
import app.iod.FixRegistry;
import app.iod.LocJumpStatistics;
import app.iod2.DeviceUtil;
import app.location.provider.GnssLoseRetry;
import app.location.provider.ProviderManager;
import app.location2.LocationSnapshot;
import app.model.TileKey;
import app.request.GpsRequest;
import app.snapshot.CellSnapshot;
import app.startup.StartupTracker;
import app.device.state.DeviceState;
import app.device.state.NetworkState;
import app.device.state.SensorState;
import app.upload.UploadWrapper;
import app.util.EventReporter;

import dispatch.AppContext;
import dispatch.BuildFlags;
import dispatch.LocationTuning;
import dispatch.Logger;

import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.m0_2;
import com.amap.location.support.bean.location.AmapLocation;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ProviderCallback extends GpsRequest {
   /**
    * Selects which private handler each callback uses, and it is fixed at construction.
    */
   public final int kind;
   /**
    * Cast to a concrete type on every call according to kind, so a mismatched pair throws
    * ClassCastException.
    */
   public final Object owner;

   /**
    * Generic constructor for kinds that have no typed constructor, such as 1 and 5; unlike the
    * typed ones it passes no tag to super.
    */
   public ProviderCallback(int kind, Object owner) {
      super();
      this.kind = kind;
      this.owner = owner;
   }

   private final void trace(String tag) {
   }

   private final void debugLog(String msg) {
   }

   private final void warnLog(String msg) {
   }

   private final void infoLog(String msg) {
   }

   private final void traceWithCode(int code, String msg) {
   }

   private final void debugWithCode(int code, String msg) {
   }

   /**
    * History listener of kind 0, bound to a LocationSession.
    */
   public ProviderCallback(LocationSession session) {
      super("nl-history");
      this.kind = 0;
      this.owner = session;
   }

   /**
    * Only fixes tagged gps whose c_2 is not 768 get in, only in build mode 2, and only while the
    * device is not active.
    */
   private void onHistoryLocation(AmapLocation location) {
      if (location != null && "gps".equals(location.a) && location.c_2 != 768) {
         if (BuildFlags.mode != 2) {
            return;
         }

         AppContext.services.configService();
         if (!DeviceState.instance.isActiveNow()) {
            LocationSession session = (LocationSession)this.owner;
            TrackHistory history = session.history;
            LinkedList entries = history.entries;
            TileKey key = new TileKey();
            key.timestamp = location.d;
            key.row = (int)Math.round(location.g * 1.0E7D);
            key.column = (int)Math.round(location.f * 1.0E7D);
            key.level = Math.round(location.k);
            // zoom 1 marks a GPS entry, and the scan below counts only such entries.
            key.zoom = 1;
            key.angle = 63;
            key.flags = 0;
            // One pass finds the first (oldest) and last (newest) GPS entries and how many there
            // are.
            Iterator iterator = entries.iterator();
            int gpsCount = 0;
            TileKey latest = null;
            TileKey oldest = null;

            while(iterator.hasNext()) {
               TileKey entry = (TileKey)iterator.next();
               if (entry.zoom == 1) {
                  if (oldest == null) {
                     oldest = entry;
                  }

                  ++gpsCount;
                  latest = entry;
               }
            }

            // Only keep a new GPS point when it is old enough or far enough from the last one.
            if (latest == null || key.timestamp - latest.timestamp >= LocationTuning.groupTime * 1000L || !(DeviceUtil.distance((double)key.column / 1.0E7D, (double)key.row / 1.0E7D, (double)latest.column / 1.0E7D, (double)latest.row / 1.0E7D) < LocationTuning.groupDistance)) {
               // When the GPS entries reach groupMax, the oldest GPS entry goes first, then the
               // overall cap applies, so both limits hold after the add; with groupMax 3 and three
               // GPS entries, the first one is removed before appending.
               if (gpsCount >= LocationTuning.groupMax) {
                  entries.remove(oldest);
               }

               if (entries.size() >= LocationTuning.maxHistory) {
                  entries.removeFirst();
               }

               entries.add(key);
               history.dirty = true;
            }

            ((LocationSession)this.owner).lastLocation = location;
         }

      }
   }

   private void onClientLocation(AmapLocation location) {
      ((J1_2)this.owner).c(location, 0L, "success", "");
   }

   private void onClientSubLocation(AmapLocation location) {
      // Iterates a CopyOnWriteArrayList snapshot, so entries added or removed during dispatch do
      // not disturb the loop; null entries and entries without a delegate are skipped.
      Iterator iterator = ((CopyOnWriteArrayList)((J1_2)this.owner).c).iterator();

      while(iterator.hasNext()) {
         m0_2 entry = (m0_2)iterator.next();
         if (entry != null) {
            GpsRequest delegate = entry.a;
            if (delegate != null) {
               delegate.onSubLocation(location);
            }
         }
      }

   }

   private void onClientStatusChanged(int status, String info) {
      // Uses the same snapshot iteration and null skipping as the sub-location fan-out.
      Iterator iterator = ((CopyOnWriteArrayList)((J1_2)this.owner).c).iterator();

      while(iterator.hasNext()) {
         m0_2 entry = (m0_2)iterator.next();
         if (entry != null) {
            GpsRequest delegate = entry.a;
            if (delegate != null) {
               delegate.onStatusChanged(status, info);
            }
         }
      }

   }

   private void onClientProviderEnabled(String provider) {
      Iterator iterator = ((CopyOnWriteArrayList)((J1_2)this.owner).c).iterator();

      while(iterator.hasNext()) {
         m0_2 entry = (m0_2)iterator.next();
         if (entry != null) {
            GpsRequest delegate = entry.a;
            if (delegate != null) {
               delegate.onProviderEnabled(provider);
            }
         }
      }

   }

   private void onClientProviderDisabled(String provider) {
      Iterator iterator = ((CopyOnWriteArrayList)((J1_2)this.owner).c).iterator();

      while(iterator.hasNext()) {
         m0_2 entry = (m0_2)iterator.next();
         if (entry != null) {
            GpsRequest delegate = entry.a;
            if (delegate != null) {
               delegate.onProviderDisabled(provider);
            }
         }
      }

   }

   private void onCollectorLocation(AmapLocation location) {
      // The collector handles only fixes tagged gps, and only while it is enabled.
      if (location != null && "gps".equals(location.a) && ((LocationCollector)this.owner).enabled) {
         boolean passiveMode;
         // Build mode 1 turns collection off for every fix.
         if (BuildFlags.mode == 1) {
            passiveMode = true;
         } else {
            passiveMode = false;
         }

         AppContext.services.configService();
         boolean active = DeviceState.instance.isActiveNow();
         if (!passiveMode && location.c_2 != 768 && !active) {
            try {
               // Drops a fix whose f lies outside (-90, 90) or whose g lies outside (-180, 180);
               // the bounds are exclusive, so 90.0 itself is rejected.
               if (!"gps".equalsIgnoreCase(location.a) || !(location.f > -90.0D && location.f < 90.0D) || !(location.g > -180.0D && location.g < 180.0D)) {
                  return;
               }

               LocationCollector collector = (LocationCollector)this.owner;
               // When a pending request exists, its timeout callback is handed to it again with a
               // 30000 ms value on every accepted fix.
               if (collector.pendingRequest != null) {
                  collector.pendingRequest.M(collector.timeoutCallback);
                  LocationCollector current = (LocationCollector)this.owner;
                  current.pendingRequest.K(current.timeoutCallback, 30000L);
               }

               LocationCollector.resetTimeout((LocationCollector)this.owner);
               LocationCollector target = (LocationCollector)this.owner;
               // A snapshot is built only when a handler exists, and it joins the fix with the
               // current cells, network availability, signal readings and a fresh wifi scan.
               if (target.handler != null) {
                  CellSnapshot cells = target.cellSource.current();
                  LocationSnapshot snapshot = new LocationSnapshot();
                  snapshot.location = location;
                  snapshot.satellites = cells.cells;
                  snapshot.timestamp = ((LocationCollector)this.owner).cellSource.history;
                  AppContext.services.statsService();
                  NetworkState network = NetworkState.instance;
                  boolean valid;
                  // valid is true when the network is connected or, failing that, available.
                  if (network.isConnected()) {
                     valid = true;
                  } else {
                     AppContext.services.statsService();
                     if (network.isAvailable()) {
                        valid = true;
                     } else {
                        valid = false;
                     }
                  }

                  snapshot.valid = valid;
                  snapshot.lastFixTime = cells.lastFixTime;
                  AppContext.services.powerService();
                  SensorState sensors = SensorState.instance;
                  // Signal strength is narrowed to a byte, so values outside -128..127 wrap
                  // around.
                  snapshot.signalQuality = (byte)sensors.getSignalStrength();
                  AppContext.services.powerService();
                  snapshot.provider = sensors.getSignalLevel();
                  snapshot.wifis = ((LocationCollector)this.owner).wifiSource.scan();
                  LocationCollector receiver = (LocationCollector)this.owner;
                  snapshot.stale = receiver.wifiSource.appVersion;
                  receiver.handler.collectLocation(location, snapshot);
               }
            } catch (Throwable error) {
               Logger.error("SignalWrapper", error);
            }

         }
      }
   }

   private void onManagerStatusChanged(int status, String info) {
      ((ProviderManager)this.owner).notifyError(info, 2, status, 0);
   }

   /**
    * Codes 1, 3 and 4 tag the location, provider-enabled and provider-disabled dispatches to the
    * manager.
    */
   private void onManagerProviderEnabled(String provider) {
      ((ProviderManager)this.owner).dispatch(3, provider);
   }

   private void onManagerProviderDisabled(String provider) {
      ((ProviderManager)this.owner).dispatch(4, provider);
   }

   private void onManagerLocation(AmapLocation location) {
      ((ProviderManager)this.owner).dispatch(1, location);
      // After dispatch the watchdog's last-location time is refreshed; a fix within 2000 ms of the
      // last retry records 100770, so a retry at 5000 and a fix at 6500 counts.
      GnssLoseRetry watchdog = ((ProviderManager)this.owner).loseWatchdog;
      if (watchdog != null) {
         watchdog.lastLocationTime = SystemClock.elapsedRealtime();
         if (watchdog.lastLocationTime - watchdog.lastRetryTime < 2000L) {
            EventReporter.record(100770);
         }
      }

   }

   /**
    * Startup callbacks forward to the tracker's listener when one is set and then log a
    * description of the fix.
    */
   private void onStartupSubLocation(AmapLocation location) {
      StartupTracker tracker = (StartupTracker)this.owner;
      if (location != null) {
         ProviderCallback listener = tracker.listener;
         if (listener != null) {
            listener.onSubLocation(location);
         }

         Logger.info("alocmain", "get sub-loc callback:" + StartupTracker.describe(tracker, location));
      }

   }

   private void onStartupStatusChanged(int status, String info) {
      ProviderCallback listener = ((StartupTracker)this.owner).listener;
      if (listener != null) {
         listener.onStatusChanged(status, info);
      }

   }

   private void onStartupProviderEnabled(String provider) {
      ProviderCallback listener = ((StartupTracker)this.owner).listener;
      if (listener != null) {
         listener.onProviderEnabled(provider);
      }

   }

   private void onStartupProviderDisabled(String provider) {
      ProviderCallback listener = ((StartupTracker)this.owner).listener;
      if (listener != null) {
         listener.onProviderDisabled(provider);
      }

   }

   private void onStartupLocation(AmapLocation location) {
      if (location != null) {
         // Every non-null startup fix becomes the global main location, and only fixes tagged gps
         // also replace the global GPS location.
         GlobalState.mainLocation = location;
         if ("gps".equals(location.a)) {
            GlobalState.gpsLocation = location;
         }

         ProviderCallback listener = ((StartupTracker)this.owner).listener;
         if (listener != null) {
            listener.onLocation(location);
         }

         EventReporter.record(100767);
         byte[] data = ("get main-loc callback:" + DeviceUtil.locationToString(location, "")).getBytes();
         // The description is uploaded under event 110123 only when a reporter instance exists.
         if (EventReporter.instance != null) {
            ((UploadWrapper)EventReporter.instance.uploader).upload(110123, 60000, data);
            Logger.debug("upwrap", MultiTypeDelegate.formatRecord(110123, data));
         }

         Logger.info("alocmain", "get main-loc callback:" + StartupTracker.describe((StartupTracker)this.owner, location));
      }

   }

   /**
    * Gate callbacks reach the delegate only while the gate is enabled, but the enable and disable
    * events are recorded either way.
    */
   private void onGateSubLocation(AmapLocation location) {
      ProviderGate gate = (ProviderGate)this.owner;
      if (gate.enabled) {
         gate.delegate.onSubLocation(location);
      }

   }

   private void onGateStatusChanged(int status, String info) {
      ProviderGate gate = (ProviderGate)this.owner;
      if (gate.enabled) {
         gate.delegate.onStatusChanged(status, info);
      }

   }

   private void onGateProviderEnabled(String provider) {
      ProviderGate gate = (ProviderGate)this.owner;
      if (gate.enabled) {
         gate.delegate.onProviderEnabled(provider);
      }

      EventReporter.recordWithData(110145, ("provider enable:" + provider).getBytes());
   }

   private void onGateProviderDisabled(String provider) {
      ProviderGate gate = (ProviderGate)this.owner;
      if (gate.enabled) {
         gate.delegate.onProviderDisabled(provider);
      }

      EventReporter.recordWithData(110146, ("provider disable:" + provider).getBytes());
   }

   private void onGateLocation(AmapLocation location) {
      // When AmapLocation.h returns false, the fix is logged and goes no further, not even to the
      // registered fix listener.
      if (!AmapLocation.h(location)) {
         Logger.warn("locprovider", "outdoor loc is null");
         return;
      }

      // The registered fix listener sees every fix that passed the check, even while the gate is
      // disabled.
      FixListener fixListener = (FixListener)FixRegistry.getInstance().value;
      if (fixListener != null) {
         fixListener.onLocation(location);
      }

      ProviderGate gate = (ProviderGate)this.owner;
      CopyOnWriteArraySet callbacks = GlobalState.callbacks;
      if (gate.enabled) {
         gate.delegate.onLocation(location);
      }

      // A type 0 gps fix on an enabled gate records 102209, plus 102309 when the global GPS state
      // is 5.
      if (location != null && "gps".equals(location.a) && location.type == 0 && gate.enabled) {
         EventReporter.record(102209);
         if (GlobalState.gpsState == 5) {
            EventReporter.record(102309);
         }
         // The GPS fix checks the network side's offline cache.
         if (gate.client != null) {
            ((LocationScheduler)gate.client.locationManager.networkClient.client).correct(location);
         }
      }

      // Ranking, jump tracking and the timeout rearm apply only to gps, network and indoor fixes.
      if ("gps".equals(location.a) || "network".equals(location.a) || "indoor".equals(location.a)) {
         ProviderGate current = (ProviderGate)this.owner;
         // A bestSource of MAX_VALUE means an indoor fix was already seen and nothing can outrank
         // it, so ranking is skipped.
         if (current.bestSource != Integer.MAX_VALUE) {
            String provider = location.a;
            // Rank the source of this fix; the gate keeps the best one seen so far.
            int level;
            if ("indoor".equals(provider)) {
               level = Integer.MAX_VALUE;
            } else if ("gps".equals(provider)) {
               level = 5;
            } else if (location instanceof LocationFix) {
               // Network fixes rank by source type: 1 gives 4, 4 gives 3, 3 gives 2, 2 gives 1 and
               // anything else 0, below gps at 5 and indoor at MAX_VALUE.
               switch(((LocationFix)location).getSourceType()) {
               case 1:
                  level = 4;
                  break;
               case 2:
                  level = 1;
                  break;
               case 3:
                  level = 2;
                  break;
               case 4:
                  level = 3;
                  break;
               default:
                  level = 0;
                  break;
               }
            } else {
               Logger.warn("locprovider", "unknow provider " + provider);
               level = 0;
            }

            // The rank only rises, so after a best of 3 a gps fix sets 5, and a later type-2
            // network fix leaves it at 5.
            if (current.bestSource < level) {
               current.bestSource = level;
            }
         }

         // Creates the shared statistics object at most once under a static lock, and the inner
         // check stops two racing threads from each creating one.
         if (LocJumpStatistics.instance == null) {
            Object lock = LocJumpStatistics.lock;
            synchronized(lock) {
               if (LocJumpStatistics.instance == null) {
                  LocJumpStatistics created = new LocJumpStatistics();
                  FixRegistry records = new FixRegistry();
                  records.value = new LinkedList<>();
                  created.records = records;
                  LocJumpStatistics.instance = created;
               }
            }
         }

         LocJumpStatistics statistics = LocJumpStatistics.instance;
         // All jump state is read and updated under the statistics monitor.
         synchronized(statistics) {
            try {
               // Each fix is stamped with its own time under jumpTime before any comparison.
               location.i("jumpTime", location.d);
               AmapLocation anchor = statistics.anchor;
               if (anchor == null) {
                  statistics.anchor = location;
               } else {
                  AmapLocation candidate = statistics.candidate;
                  AmapLocation reference;
                  if (candidate != null) {
                     reference = candidate;
                  } else {
                     reference = anchor;
                  }

                  // Positions are compared after truncation to 1e-7 units, and a fix on the same
                  // grid point only refreshes the reference's jumpTime.
                  int referenceLat = (int)(reference.f * 1.0E7D);
                  int referenceLng = (int)(reference.g * 1.0E7D);
                  int lat = (int)(location.f * 1.0E7D);
                  int lng = (int)(location.g * 1.0E7D);
                  if (referenceLat == lat && referenceLng == lng) {
                     reference.i("jumpTime", location.d);
                  } else if (candidate != null && LocJumpStatistics.isConfirmedJump(anchor, candidate, location)) {
                     switch(LocJumpStatistics.jumpCategory(statistics.candidate)) {
                     case 1:
                        EventReporter.record(100200);
                        break;
                     case 2:
                        EventReporter.record(100201);
                        break;
                     case 3:
                        EventReporter.record(100202);
                        break;
                     case 4:
                        EventReporter.record(100203);
                        break;
                     case 5:
                        EventReporter.record(100204);
                        break;
                     case 6:
                        EventReporter.record(100205);
                        break;
                     default:
                        break;
                     }

                     statistics.recordJump(statistics.candidate, location);
                     statistics.anchor = location;
                     statistics.candidate = null;
                  } else {
                     // Otherwise a pending candidate is promoted to anchor, and the new fix is
                     // tested against the anchor: a jump makes it the new candidate, otherwise it
                     // replaces the anchor.
                     if (candidate != null) {
                        statistics.anchor = statistics.candidate;
                        statistics.candidate = null;
                     }

                     if (LocJumpStatistics.isJump(statistics.anchor, location)) {
                        statistics.candidate = location;
                        statistics.recordJump(statistics.anchor, location);
                     } else {
                        statistics.anchor = location;
                     }
                  }
               }
            } catch (Exception ignored) {
               // Jump tracking is best-effort.
            }
         }

         ProviderGate timed = (ProviderGate)this.owner;
         // When enabled, every ranked fix hands the gate's timeout task to M and then to K with
         // 20000 ms.
         if (timed.timeoutEnabled) {
            timed.handler.M(timed.timeoutTask);
            ProviderGate rescheduled = (ProviderGate)this.owner;
            rescheduled.handler.K(rescheduled.timeoutTask, 20000L);
         }
      }
   }

   @Override
   public void onSubLocation(AmapLocation location) {
      // Sub-locations go only to kinds 1, 3 and 5, and every other kind ignores them.
      switch(this.kind) {
      case 1:
         this.onClientSubLocation(location);
         return;
      case 3:
         this.onStartupSubLocation(location);
         return;
      case 5:
         this.onGateSubLocation(location);
         return;
      default:
      }
   }

   @Override
   public final void onLocation(AmapLocation location) {
      // Any kind outside 0 to 4 is handled as a gate.
      switch(this.kind) {
      case 0:
         this.onHistoryLocation(location);
         return;
      case 1:
         this.onClientLocation(location);
         return;
      case 2:
         this.onCollectorLocation(location);
         return;
      case 3:
         this.onStartupLocation(location);
         return;
      case 4:
         this.onManagerLocation(location);
         return;
      default:
         this.onGateLocation(location);
      }
   }

   @Override
   public final void onStatusChanged(int status, String info) {
      // The history and collector kinds ignore status and provider changes, and unmatched kinds go
      // to the gate, the same way as in the two provider callbacks below.
      switch(this.kind) {
      case 0:
      case 2:
         return;
      case 1:
         this.onClientStatusChanged(status, info);
         return;
      case 3:
         this.onStartupStatusChanged(status, info);
         return;
      case 4:
         this.onManagerStatusChanged(status, info);
         return;
      default:
         this.onGateStatusChanged(status, info);
      }
   }

   @Override
   public final void onProviderEnabled(String provider) {
      switch(this.kind) {
      case 0:
      case 2:
         return;
      case 1:
         this.onClientProviderEnabled(provider);
         return;
      case 3:
         this.onStartupProviderEnabled(provider);
         return;
      case 4:
         this.onManagerProviderEnabled(provider);
         return;
      default:
         this.onGateProviderEnabled(provider);
      }
   }

   @Override
   public final void onProviderDisabled(String provider) {
      switch(this.kind) {
      case 0:
      case 2:
         return;
      case 1:
         this.onClientProviderDisabled(provider);
         return;
      case 3:
         this.onStartupProviderDisabled(provider);
         return;
      case 4:
         this.onManagerProviderDisabled(provider);
         return;
      default:
         this.onGateProviderDisabled(provider);
      }
   }

   /**
    * Collector listener of kind 2.
    */
   public ProviderCallback(LocationCollector collector) {
      super("collection");
      this.kind = 2;
      this.owner = collector;
   }

   /**
    * Startup listener of kind 3.
    */
   public ProviderCallback(StartupTracker tracker) {
      super("alocmain");
      this.kind = 3;
      this.owner = tracker;
   }

   /**
    * Manager listener of kind 4.
    */
   public ProviderCallback(ProviderManager manager) {
      super("GnssLocationManager");
      this.kind = 4;
      this.owner = manager;
   }
}
