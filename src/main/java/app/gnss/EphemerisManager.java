package app.gnss;

import app.iod.LocationFilterTask;

import handler.SensorHandler;

import fix.LocationFix;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide singleton holding ephemeris state, its pending lists and a read-write lock guarding
 * them.
 */
public final class EphemerisManager {
   public static volatile EphemerisManager instance;
   public static final Object instanceLock = new Object();
   public volatile boolean ready = false;
   public LocationFix ephemerisData = null;
   public final ArrayList pendingRequests = new ArrayList<>();
   public final ArrayList pendingResults = new ArrayList<>();
   public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   public boolean loaded;
   public long lastUpdate;
   public boolean requesting;
   public String serverUrl = "https://ephemeris-service.example/gnss-2fence";
   public final LocationFilterTask loader = new LocationFilterTask(this);
   public DatabaseOpenHelper callback;
   public SensorHandler sensorHandler;

   /**
    * Double-checked locking. instance is volatile, so other threads never see a partly built
    * object, and only one is created.
    */
   public static EphemerisManager getInstance() {
      if (instance == null) {
         synchronized (instanceLock) {
            if (instance == null) {
               instance = new EphemerisManager();
            }
         }
      }

      return instance;
   }
}
