/*
 * Reads Wi-Fi state, connection details and scan results from WifiManager, reached through
 * PermissionUtil; each query catches its own exceptions and returns a neutral value. Scans are
 * asynchronous: startScanListening stores the listener and registers scanReceiver for the
 * scan-results broadcast. StateDispatchTask then calls getScanResults and hands non-empty results
 * to scanListener. The listener is assigned before the receiver is registered, so an early
 * broadcast already finds it.
 */
package app.device.monitor;

import dispatch.AppContext;
import dispatch.Logger;

import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.util.EventReporter;
import options.RegisterOptions;
import sysutil.PermissionUtil;
import wifi.ScanListener;
import wifi.WifiProvider;
import wifimodel.WifiConnectionInfo;

public final class WifiScanner implements WifiProvider {
   /**
    * Owned by this scanner; the scan-results dispatch in StateDispatchTask reads the scanner back
    * through the receiver's owner.
    */
   public StateReceiver scanReceiver = new StateReceiver(this, 0);
   public ScanListener scanListener;

   public WifiScanner() {

   }

   @Override
   public final int getWifiStandard() {
      // Returns 0, the platform's unknown-standard value, below API 30, when there is no
      // connection info, or on error.
      int standard;
      try {
         if (Build.VERSION.SDK_INT >= 30) {
            WifiInfo info = PermissionUtil.getWifiManager().getConnectionInfo();
            if (info != null) {
               standard = info.getWifiStandard();
               return standard;
            }
         }

         return 0;
      } catch (Exception e) {
         Logger.warn("syswifiprd", "", e);
         standard = 0;
         return standard;
      }
   }

   @Override
   public final boolean isWifiEnabled() {
      try {
         return PermissionUtil.getWifiManager().isWifiEnabled();
      } catch (Exception e) {
         Logger.warn("syswifiprd", "", e);
         return false;
      }
   }

   @Override
   public final boolean isScanAlwaysAvailable() {
      try {
         return PermissionUtil.getWifiManager().isScanAlwaysAvailable();
      } catch (Exception e) {
         Logger.warn("syswifiprd", "", e);
      }

      return false;
   }

   @Override
   public final boolean startScan() {
      // Without CHANGE_WIFI_STATE no scan is requested and false is returned.
      if (!PermissionUtil.hasPermission("android.permission.CHANGE_WIFI_STATE")) {
         if (Logger.sink != null) {
            Logger.sink.log("syswifiprd", "startScan: no loc permission");
         }

         return false;
      } else {
         try {
            return PermissionUtil.getWifiManager().startScan();
         } catch (Exception e) {
            Logger.warn("syswifiprd", "", e);
            return false;
         }
      }
   }

   @Override
   public final WifiConnectionInfo getWifiConnectionInfo() {
      try {
         return PermissionUtil.toConnectionInfo(PermissionUtil.getWifiManager().getConnectionInfo());
      } catch (Exception e) {
         Logger.warn("syswifiprd", "", e);
         return null;
      }
   }

   @Override
   public final List getScanResults() {
      // Without fine location an empty list is returned, while an exception returns null, so
      // callers must handle both.
      if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
         if (Logger.sink != null) {
            Logger.sink.log("syswifiprd", "getScanResults: no loc permission");
         }

         return new ArrayList();
      } else {
         try {
            long startTime = System.currentTimeMillis();
            List scanResults = PermissionUtil.getWifiManager().getScanResults();
            long fetchedTime = System.currentTimeMillis();
            ArrayList converted = PermissionUtil.convertScanResults(scanResults);
            long convertedTime = System.currentTimeMillis();
            // The fetch time is split at 300 ms and the conversion time at 100 ms, each reporting
            // one of two codes; 350 ms to fetch and 40 ms to convert reports 110161 and then
            // 110164.
            EventReporter.report(fetchedTime - startTime > 300L ? 110161 : 110162);
            EventReporter.report(convertedTime - fetchedTime > 100L ? 110163 : 110164);
            return converted;
         } catch (Exception e) {
            Logger.warn("syswifiprd", "", e);
            return null;
         }
      }
   }

   @Override
   public final boolean stopScanListening(ScanListener listener) {
      try {
         // Unregisters whether or not listening was started, logging the failure when it was not;
         // the result is always true.
         AppContext.context.unregisterReceiver(this.scanReceiver);
      } catch (Throwable t) {
         Logger.warn("syswifiprd", "", t);
      }

      return true;
   }

   @Override
   public final boolean startScanListening(ScanListener listener, RegisterOptions registerOptions) {
      this.scanListener = listener;

      try {
         // On API 34 and above the registration goes through CompatHelper's exported variant.
         if (Build.VERSION.SDK_INT >= 34) {
            CompatHelper.registerReceiverExported(AppContext.context, this.scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
         } else {
            AppContext.context.registerReceiver(this.scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
         }

         return true;
      } catch (Throwable t) {
         Logger.warn("syswifiprd", "", t);
         return false;
      }
   }
}
