/*
 * Keeps one process-wide downloader for an ephemeris file and passes each result to registered
 * callbacks. The first listener added through addListener subscribes loader to network fixes and
 * triggers request, which runs download on a new thread. download writes the reply to a file and
 * records {path, time} in pendingResults under the write lock, then notifies listeners outside the
 * lock. ready, pendingRequests and pendingResults are shared between caller threads and the
 * download thread under lock, while requesting is guarded by the instance monitor.
 */
package app.gnss;

import app.iod.LocationFilterTask;

import dispatch.AppContext;
import dispatch.Logger;

import ephemeris.EphemerisCallback;

import request.HttpRequest;
import response.HttpResponse;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

import looper.AmapLooper;

import app.location.LocationFix;

import phonestate.DatabaseOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EphemerisManager {
   public static volatile EphemerisManager instance;
   public static final Object instanceLock = new Object();
   /**
    * Set by a successful download; while true, a new first listener starts no download and a late
    * listener gets the stored result.
    */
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
   public AmapLooper sensorHandler;

   /**
    * Double-checked locking: the outer check skips the monitor once an instance exists, and the
    * inner one stops two racing threads from each building one.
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

   /**
    * Adds listener (told on handler, inline when null). The first listener subscribes the loader
    * to network fixes and starts the download; a listener added after the file is ready is told at
    * once. pendingRequests holds {listener, handler} pairs, pendingResults the {path, info} of the
    * ready file.
    */
   public final void addListener(EphemerisCallback listener, Handler handler) {
      boolean first;
      String[] result = null;
      this.lock.writeLock().lock();
      try {
         for (Object entry : this.pendingRequests) {
            // Listeners match by identity; adding the same one twice keeps the first entry and its
            // handler, and gets no replay.
            if (((Object[]) entry)[0] == listener) {
               return;
            }
         }
         // Read before the add, so it is true only for the listener that takes the list from empty
         // to one entry.
         first = this.pendingRequests.isEmpty();
         this.pendingRequests.add(new Object[]{listener, handler});
         if (this.ready && !this.pendingResults.isEmpty()) {
            result = (String[]) this.pendingResults.get(this.pendingResults.size() - 1);
         }
      } finally {
         this.lock.writeLock().unlock();
      }

      // Notification runs after the lock is released, so listener code never executes while this
      // method holds the write lock.
      if (result != null) {
         tell(listener, handler, result);
      }
      if (first) {
         if (AppContext.networkLocator != null) {
            AppContext.networkLocator.addRequest(this.loader, false, handler);
         }
         if (!this.ready) {
            this.request();
         }
      }
   }

   /** Removes listener; the last one leaving unsubscribes the loader. */
   public final void removeListener(EphemerisCallback listener) {
      boolean last = false;
      this.lock.writeLock().lock();
      try {
         // last can only become true when something was removed, so removing an unknown listener
         // does not unsubscribe the loader a second time.
         if (this.pendingRequests.removeIf(entry -> ((Object[]) entry)[0] == listener)) {
            last = this.pendingRequests.isEmpty();
         }
      } finally {
         this.lock.writeLock().unlock();
      }
      if (last && AppContext.networkLocator != null) {
         AppContext.networkLocator.removeRequest(this.loader);
      }
   }

   /** Downloads the ephemeris from serverUrl on a thread of its own, once at a time. */
   public final void request() {
      // The check and the set share the instance monitor so two callers cannot both start a
      // thread; download clears the flag in its finally block, so a failed attempt can be retried.
      synchronized (this) {
         if (this.requesting) {
            return;
         }
         this.requesting = true;
      }
      AppContext.threadFactory.newThread("ephemeris", Thread.NORM_PRIORITY, this::download).start();
   }

   /**
    * Fetches serverUrl (with the last fix's position when there is one), stores the reply in the
    * app's files directory and tells every listener its path and the download time.
    */
   public final void download() {
      try {
         HttpRequest http = new HttpRequest(30);
         LocationFix fix = this.ephemerisData;
         http.url = fix == null ? this.serverUrl : this.serverUrl + "?lat=" + fix.f + "&lon=" + fix.g;
         HttpResponse response = AppContext.http().execute(http);
         // A non-200 status or an empty body leaves ready unchanged and the previous file
         // untouched; the finally block still clears requesting.
         if (response.statusCode != 200 || response.body == null || response.body.length == 0) {
            Logger.info("ephemeris", "download failed: " + response.statusCode);
            return;
         }
         File file = new File(AppContext.context.getFilesDir(), "ephemeris.dat");
         try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.body);
         }
         // result[1] is the download time in epoch milliseconds as a decimal string.
         String[] result = new String[]{file.getAbsolutePath(), String.valueOf(System.currentTimeMillis())};
         Object[] listeners;
         this.lock.writeLock().lock();
         try {
            this.pendingResults.add(result);
            this.ready = true;
            this.loaded = true;
            // Each listener present at this moment is told in the loop below, while one added
            // later finds ready set and gets the stored result from addListener, so each is told
            // once.
            listeners = this.pendingRequests.toArray();
         } finally {
            this.lock.writeLock().unlock();
         }
         for (Object entry : listeners) {
            Object[] pair = (Object[]) entry;
            tell((EphemerisCallback) pair[0], (Handler) pair[1], result);
         }
      } catch (Exception e) {
         Logger.error("ephemeris", e);
      } finally {
         synchronized (this) {
            this.requesting = false;
         }
      }
   }

   private static void tell(EphemerisCallback listener, Handler handler, String[] result) {
      // With no handler the callback runs on the calling thread, which for download is the
      // ephemeris thread.
      if (handler == null) {
         listener.onEphemerisReady(result[0], result[1]);
      } else {
         handler.post(() -> listener.onEphemerisReady(result[0], result[1]));
      }
   }
}
