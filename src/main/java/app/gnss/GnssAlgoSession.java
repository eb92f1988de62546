/*
 * Links one algorithm session to a controller and a network-location listener, and undoes both
 * links in release.
 */
package app.gnss;

import dispatch.AppContext;

import app.iod.LocationFilterTask;

import com.amap.api.col._3sl.Q0_2;

import algo.AlgoRequest;
import helper.SensorHelper;
import binding.FixSourceBinding;

public final class GnssAlgoSession {
   public String tag;
   public GnssAlgoController controller;
   public Q0_2 rtkEngine;
   public AlgoRequest algoInput;
   public LocationFilterTask listener;
   public boolean hasFix;
   public boolean active;
   public boolean subscribed;
   public long startTime;
   public SensorHelper sensorHelper = new SensorHelper();
   public FixSourceBinding fixSource;

   /**
    * Acts only while active: feeds the controller a null input for task type 3, algorithm 0 when
    * it is ready, and drops the listener's network request if one was made; active is cleared in
    * every case, so a second call does nothing.
    */
   public final void release() {
      if (this.active) {
         if (this.controller != null && this.controller.ready) {
            this.controller.feedAlgo(3, 0, null);
         }

         this.hasFix = false;
         if (this.subscribed) {
            AppContext.networkLocator.removeRequest(this.listener);
         }

         this.subscribed = false;
      }

      this.active = false;
   }
}
