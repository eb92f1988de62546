/*
 * The type of target has to match kind: kind 0 expects a StateReceiver owned by a WifiScanner,
 * kind 1 an AppStateTracker, and any other kind a StartupCoordinator. Kind 0 forwards fresh Wi-Fi
 * scan results to the scanner's listener. Kind 1 writes a shared boolean state and notifies its
 * listener on a change. The remaining path retries every signal provider, sends the app status,
 * and then either reloads fences and reports the held location permission or reports a single
 * event, as flag selects.
 */
package app.device.monitor;

import dispatch.AppContext;
import dispatch.Logger;

import java.util.List;

import app.startup.StartupCoordinator;
import appstate.AppStateListener;
import appstate.AppStateTracker;
import cell.CellProvider;
import command.CommandSender;
import config.ConfigService;
import devicestate.DeviceState;
import fence.FenceRegistry;
import fence.SpecificFenceManager;
import fencetask.FenceTask;
import manager.SignalManager;
import observable.BooleanState;
import signal.SignalProvider;
import threading.ThreadChecker;

/** Runs one of several deferred state-change operations, selected by kind. */
public final class StateDispatchTask implements Runnable {
   /**
    * Picks the branch of run; 0 and 1 have their own cases, and every other value takes the
    * default branch.
    */
   public final int kind;
   public final Object target;
   /**
    * Scan flag for kind 0, the new state value for kind 1, and for the default branch true means
    * foreground, as the fence log message states.
    */
   public final boolean flag;

   public StateDispatchTask(Object target, boolean flag, int kind) {
      this.kind = kind;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            boolean scanFlag = this.flag;
            WifiScanner scanner = (WifiScanner)((StateReceiver)this.target).owner;
            List results = scanner.getScanResults();
            // A null or empty list, or a missing listener, skips both the callback and signal
            // collection.
            if (results != null) {
               if (results.size() > 0 && scanner.scanListener != null) {
                  scanner.scanListener.onScanResults(results, scanFlag);
                  app.plugin.SignalHelper.collectSignals();
               }
            }
            break;

         case 1:
            AppStateTracker tracker = (AppStateTracker)this.target;
            boolean newValue = this.flag;
            ThreadChecker.check();
            BooleanState state = tracker.state;
            boolean oldValue = state.value;
            state.value = newValue;
            // The listener fires only on a real change: false to true calls onStateChanged(true),
            // while true to true calls nothing, though the value is written either way.
            if (oldValue != newValue) {
               ((AppStateListener)state.listener).onStateChanged(newValue);
            }
            break;

         default:
            SignalManager signalManager = AppContext.signalManager;
            signalManager.getClass();
            // Providers are retried in a fixed order: location, Wi-Fi, cell, system, then sensor.
            Logger.info("sigmgr", "retry start");
            ((SignalProvider)signalManager.getLocationProvider()).retry();
            ((SignalProvider)signalManager.getWifiProvider()).retry();
            ((CellProvider)signalManager.getCellProvider()).retry();
            ((SignalProvider)signalManager.getSystemProvider()).retry();
            ((SignalProvider)signalManager.getSensorProvider()).retry();
            ((ConfigService)AppContext.signalManager.getSystemProvider()).getClass();
            DeviceState deviceState = DeviceState.instance;
            if (deviceState.isLocationPermissionGranted()) {
               app.util.EventReporter.report(100710);
            }

            // Sends 1 when flag is true and 0 when it is false, under the cmdappstatus command.
            CommandSender.send(this.flag ? 1 : 0, 0, "cmdappstatus");
            if (this.flag) {
               SpecificFenceManager fenceManager = ((StartupCoordinator)this.target).geofenceModule.managers.specificManager;
               if (fenceManager != null) {
                  AppContext.clock.getClass();
                  // Reloads fences only when the last load is more than 20000 ms old: 25000 ms
                  // since the last load triggers a load, 10000 ms does not.
                  if (System.currentTimeMillis() - fenceManager.lastLoadTime > 20000L) {
                     Logger.info("SpecificFenceManager", "foregroud notice load fence");
                     fenceManager.loader.load();
                  }

                  FenceTask task = (FenceTask)FenceRegistry.tasks.get("2");
                  // Only the task registered under key "2" is refreshed, and only when it exists,
                  // is not stopped and reports itself running.
                  if (task != null && !task.stopped && task.isRunning()) {
                     task.refresh();
                  }
               }

               app.util.EventReporter.report(100757);
               ((ConfigService)AppContext.signalManager.getSystemProvider()).getClass();
               // Exactly one of three events is reported, chosen by the strongest location
               // permission held: fine, else coarse, else neither.
               if (deviceState.hasFineLocationPermission()) {
                  app.util.EventReporter.report(100759);
               } else {
                  ((ConfigService)AppContext.signalManager.getSystemProvider()).getClass();
                  if (deviceState.hasCoarseLocationPermission()) {
                     app.util.EventReporter.report(100760);
                  } else {
                     app.util.EventReporter.report(100761);
                  }
               }
            } else {
               ((StartupCoordinator)this.target).geofenceModule.getClass();
               app.util.EventReporter.report(100758);
            }
            break;
      }

   }
}
