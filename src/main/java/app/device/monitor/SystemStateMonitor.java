/*
 * Watches system state changes and answers point queries about permissions, location, screen,
 * airplane mode and metered networks. startMonitoring reads a bitmask from the helper and turns
 * its bits into broadcast actions for a shared StateReceiver, plus, for one bit, a
 * SettingsObserver on the Wi-Fi scan-always setting. Two flags track what is registered, so a
 * restart or stopMonitoring unregisters before anything is added again. The query methods read
 * platform services through PermissionUtil on each call, except the power manager, which is cached
 * there lazily. scheduleMessage lazily creates a client bound to an ActionDispatcher for this
 * monitor and posts a message code through it.
 */
package app.device.monitor;

import dispatch.AppContext;
import dispatch.Logger;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.amap.api.col._3sl.Q0_2;

import fuzzy.HuaweiCompatFuzzyLocation;
import fuzzy.HuaweiFuzzyLocation;
import fuzzy.OppoFuzzyLocation;
import fuzzy.XiaomiFuzzyLocation;
import options.RegisterOptions;
import phonestate.DatabaseOpenHelper;
import phonestate.RowCursor;
import app.iod2.DeviceUtil;
import sysutil.PermissionUtil;

public final class SystemStateMonitor implements RowCursor {
   /**
    * Helper passed to the latest startMonitoring call; its mask decides what is watched.
    */
   public DatabaseOpenHelper callback;
   /**
    * Created on the first scheduleMessage call and reused afterwards.
    */
   public Q0_2 locationClient;
   public StateReceiver stateReceiver = new StateReceiver(this, 1);
   public SettingsObserver settingsObserver = new SettingsObserver(this, null, 0);
   /**
    * True while stateReceiver is registered; checked before unregistering, because the platform
    * throws when asked to remove a receiver it does not hold.
    */
   public boolean receiverRegistered;
   public boolean observerRegistered;

   @Override
   public final boolean startMonitoring(DatabaseOpenHelper helper, RegisterOptions registerOptions) {
      this.callback = helper;
      // Each bit enables a group: 1 location providers and mode, 2 airplane mode, 4 connectivity,
      // 8 Wi-Fi on/off and scan-always requests, 16 Wi-Fi network state, 32 screen on/off, 64
      // shutdown, 256 Bluetooth adapter state, and 128 the settings observer below. A mask of 33
      // (1 + 32) listens only to location and screen changes.
      long mask = helper.getMask();
      IntentFilter filter = new IntentFilter();
      if ((mask & 1L) == 1L) {
         filter.addAction("android.location.PROVIDERS_CHANGED");
         filter.addAction("android.location.MODE_CHANGED");
      }

      if ((mask & 2L) == 2L) {
         filter.addAction("android.intent.action.AIRPLANE_MODE");
      }

      if ((mask & 4L) == 4L) {
         filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      }

      if ((mask & 8L) == 8L) {
         filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
         filter.addAction("android.net.wifi.action.REQUEST_SCAN_ALWAYS_AVAILABLE");
      }

      if ((mask & 16L) == 16L) {
         filter.addAction("android.net.wifi.STATE_CHANGE");
      }

      if ((mask & 32L) == 32L) {
         filter.addAction("android.intent.action.SCREEN_OFF");
         filter.addAction("android.intent.action.SCREEN_ON");
      }

      if ((mask & 64L) == 64L) {
         filter.addAction("android.intent.action.ACTION_SHUTDOWN");
      }

      if ((mask & 256L) == 256L) {
         filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
      }

      Exception error;
      // Earlier registrations are removed first, so a repeated startMonitoring replaces them
      // instead of stacking a second receiver or observer; failures here are only logged.
      if (this.receiverRegistered) {
         try {
            AppContext.context.unregisterReceiver(this.stateReceiver);
         } catch (Exception e) {
            error = e;
            Logger.warn("systemphnprd", "", error);
         }
      }

      if (this.observerRegistered) {
         try {
            AppContext.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
         } catch (Exception e) {
            error = e;
            Logger.warn("systemphnprd", "", error);
         }
      }

      boolean registered = false;
      if ((mask & 128L) == 128L) {
         try {
            // Observes only this exact URI and not its descendants, because notifyForDescendants
            // is false.
            AppContext.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("wifi_scan_always_enabled"), false, this.settingsObserver);
            this.observerRegistered = true;
            registered = true;
         } catch (Exception e) {
            error = e;
            Logger.warn("systemphnprd", "", error);
         }
      }

      // An empty filter is not registered, so with no action bits set only the observer is active,
      // if it was requested.
      if (filter.countActions() > 0) {
         try {
            // On API 34 and above the registration goes through CompatHelper instead of the plain
            // call.
            if (Build.VERSION.SDK_INT >= 34) {
               CompatHelper.registerReceiver(AppContext.context, this.stateReceiver, filter);
            } else {
               AppContext.context.registerReceiver(this.stateReceiver, filter);
            }

            this.receiverRegistered = true;
            registered = true;
         } catch (Exception e) {
            error = e;
            Logger.warn("systemphnprd", "", error);
         }
      }

      // True when this call registered the observer, the receiver or both; false when the mask
      // asks for neither or both attempts fail.
      return registered;
   }

   @Override
   public final int getNoValue() {
      // Fixed sentinel of -1, which this provider reports for "no value".
      return -1;
   }

   @Override
   public final boolean hasPhoneStatePermission() {
      return PermissionUtil.hasPermission("android.permission.READ_PHONE_STATE");
   }

   @Override
   public final boolean hasFineLocationPermission() {
      return PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION");
   }

   @Override
   public final boolean hasCoarseLocationPermission() {
      return PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
   }

   @Override
   public final boolean hasWriteStoragePermission() {
      return PermissionUtil.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
   }

   @Override
   public final boolean stopMonitoring(DatabaseOpenHelper helper) {
      if (this.receiverRegistered) {
         try {
            AppContext.context.unregisterReceiver(this.stateReceiver);
         } catch (Exception e) {
            Logger.warn("systemphnprd", "", e);
         }

         this.receiverRegistered = false;
      }

      if (this.observerRegistered) {
         try {
            AppContext.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
         } catch (Exception e) {
            Logger.warn("systemphnprd", "", e);
         }

         this.observerRegistered = false;
      }

      return true;
   }

   // Approximate-location state as reported by the vendor-specific checks.
   private boolean isVendorApproximateLocation() {
      // Only the first matching vendor is consulted, in the order Xiaomi, Oppo, Huawei,
      // Huawei-compatible; an unsupported feature or any other device gives false.
      if (DeviceUtil.isXiaomi()) {
         if (XiaomiFuzzyLocation.isSupported()) {
            return XiaomiFuzzyLocation.enabled;
         } else {
            return false;
         }
      } else if (DeviceUtil.isOppo()) {
         if (OppoFuzzyLocation.isSupported()) {
            return OppoFuzzyLocation.enabled;
         } else {
            return false;
         }
      } else if (DeviceUtil.isHuawei()) {
         if (HuaweiFuzzyLocation.isSupported()) {
            // The cached grant is re-read from the Huawei approximate-location permission only
            // when needsRefresh is set; otherwise the last stored value is returned.
            if (HuaweiFuzzyLocation.needsRefresh && HuaweiFuzzyLocation.isSupported()) {
               HuaweiFuzzyLocation.granted = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
            }

            return HuaweiFuzzyLocation.granted;
         } else {
            return false;
         }
      } else if (HuaweiCompatFuzzyLocation.isCompatibleDevice()) {
         if (HuaweiCompatFuzzyLocation.isSupported()) {
            if (HuaweiCompatFuzzyLocation.needsRefresh && HuaweiCompatFuzzyLocation.isSupported()) {
               HuaweiCompatFuzzyLocation.granted = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
            }

            return HuaweiCompatFuzzyLocation.granted;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public final boolean hasLocationPermission() {
      // True when either fine or coarse location is held.
      return PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION") || PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
   }

   @Override
   public final boolean isLocationPermissionGranted() {
      // Below API 31 the result is the vendor check alone. From API 31 on, holding fine location
      // also gives the vendor value; without fine, coarse makes the result true, and otherwise the
      // vendor value stands. On API 33, coarse only gives true, while fine plus coarse on a
      // non-vendor device gives false.
      boolean vendorApproximate = this.isVendorApproximateLocation();
      boolean granted = vendorApproximate;
      boolean coarseOnly;
      // From Android 12 on, a coarse-only grant also counts as approximate location.
      if (Build.VERSION.SDK_INT >= 31) {
         granted = vendorApproximate;
         if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            coarseOnly = vendorApproximate;
            if (PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
               coarseOnly = true;
            }

            granted = coarseOnly;
         }
      }

      return granted;
   }

   public static void scheduleMessage(SystemStateMonitor monitor, int what) {
      // Double-checked creation under the class lock, so concurrent callers share a single client.
      if (monitor.locationClient == null) {
         synchronized(SystemStateMonitor.class) {
            if (monitor.locationClient == null) {
               monitor.locationClient = AppContext.clientFactory.create(AppContext.runtime, new ActionDispatcher(0, monitor));
            }
         }
      }

      Q0_2 client = monitor.locationClient;
      client.O(what);
      client.T(what, 0, null, 1000L);
   }

   @Override
   public final boolean isLocationEnabled() {
      try {
         // From API 28 the LocationManager answers directly; earlier, the location_mode secure
         // setting must be non-zero and the gps or network provider must be enabled. Any exception
         // gives false.
         return Build.VERSION.SDK_INT >= 28 ? PermissionUtil.getLocationManager().isLocationEnabled() : Settings.Secure.getInt(AppContext.context.getContentResolver(), "location_mode", 0) != 0 && (PermissionUtil.getLocationManager().isProviderEnabled("gps") || PermissionUtil.getLocationManager().isProviderEnabled("network"));
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public final boolean isScreenOn() {
      // The power manager is fetched once under the PermissionUtil class lock and cached there for
      // every caller.
      if (PermissionUtil.powerManager == null) {
         synchronized(PermissionUtil.class) {
            if (PermissionUtil.powerManager == null) {
               PermissionUtil.powerManager = (PowerManager)AppContext.context.getApplicationContext().getSystemService("power");
            }
         }
      }

      if (PermissionUtil.powerManager == null) {
         Logger.debug("SystemServerHelper", "get null power manager");
      }

      // isInteractive reports whether the device is ready for user interaction, which covers the
      // screen being on.
      return PermissionUtil.powerManager.isInteractive();
   }

   @Override
   public final boolean isAirplaneModeOn() {
      ContentResolver resolver = AppContext.context.getContentResolver();

      boolean airplaneOn;
      SecurityException securityError;
      Throwable error;
      try {
         // Reads the global airplane_mode_on setting with a default of 0; a SecurityException or
         // any other throwable is logged and treated as off.
         airplaneOn = Settings.Global.getInt(resolver, "airplane_mode_on", 0) != 0;
      } catch (SecurityException e) {
         securityError = e;
         Logger.warn("systemphnprd", "", securityError);
         return false;
      } catch (Throwable t) {
         error = t;
         Logger.warn("systemphnprd", "", error);
         return false;
      }

      return airplaneOn;
   }

   @Override
   public final boolean isNetworkMetered() {
      // Reflects only the currently active network, as reported by ConnectivityManager.
      return PermissionUtil.getConnectivityManager().isActiveNetworkMetered();
   }
}
