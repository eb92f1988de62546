/*
 * Runs a software GNSS solve for each location request and hands a usable result back through the
 * request's callback. onLocationUpdate rate-limits requests once a location is held and picks the
 * solver mode, using retryCount from updateRetryCount for mode 6. It then solves, reports event
 * codes and measurement data, and keeps the returned location. reportSoftRgm serializes the last
 * solver solution for the metrics sink. An instance starts from a playlist segment, whose part
 * flag seeds isMuted, or starts empty.
 */
package media.hls;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

import dispatch.AppContext;
import dispatch.Logger;
import dispatch.Metrics;
import dispatch.RgmReporter;

import app.iod2.DeviceUtil;
import app.iod2.IodModelStore;
import app.util.EventReporter;

import env.AndroidEnv;

import measurement.RawMeasurement;
import gnss.raw.RgmReport;

import gnss.observation.ObservationRecord;
import gnss.observation.ObservationSolver;
import gnss.observation.SolveResult;

import gnss.soft.SoftGnssConfig;
import algo.AlgoRequest;
import algo.AlgoCallback;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.security.gnssrtk.RtkSolM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackSelectionUpdater {
   /**
    * Overwritten by each request's enabled flag; passed to the solver and used to choose the base
    * of the reported event codes.
    */
   public boolean isMuted;
   /**
    * Holds the constructor's segment at first and the last solved location after a callback; the
    * interval check applies only once it holds a location.
    */
   public Object location;
   /**
    * Time of the last accepted request in epoch milliseconds, also passed to the solver as the
    * solve time.
    */
   public long lastUpdateTime;
   /**
    * Run of consecutive mode-6 requests whose newest epoch had at least 10 good measurements;
    * reset to 0 by any shorter one.
    */
   public int retryCount;

   public TrackSelectionUpdater(HlsMediaPlaylist.SegmentBase segment, long lastUpdateTime, int retryCount) {
      this.location = segment;
      this.lastUpdateTime = lastUpdateTime;
      this.retryCount = retryCount;
      // Only a segment's part can start out muted, taken from its isIndependent field.
      this.isMuted = (segment instanceof HlsMediaPlaylist.Part) && ((HlsMediaPlaylist.Part) segment).isIndependent;
   }

   public static void reportSoftRgm() {
      // Nothing is reported without a metrics sink.
      if (Metrics.sink == null) {
         return;
      }
      try {
         RtkSolM rtk = ObservationSolver.lastSolution;
         RgmReport rgmReport = new RgmReport();
         rgmReport.entries = new ArrayList();
         if (rtk != null) {
            rgmReport.data = rtk.b;
            rgmReport.count = 0;
            try {
               rgmReport.valid = true;
            } catch (Exception e) {
               Logger.debug("SoftRgm", e);
               rgmReport.valid = false;
            }
         }
         if (rgmReport.valid) {
            short count = rgmReport.count;
            if (count > 0) {
               byte[] data = DeviceUtil.serialize(rgmReport);
               if (data == null) {
                  return;
               } else if (data.length < 520192) {
                  Metrics.sink.getClass();
               } else {
                  Logger.log("gnssalgo", "onDataReport transfer too much data, size:" + data.length);
               }
            }
         }
      } catch (Exception e) {
         // Any failure is logged rather than passed to the caller.
         Logger.debug("gnssalgo", e);
      }
   }

   public void onLocationUpdate(AlgoRequest request) {
      boolean muted;
      CopyOnWriteArrayList reportEpochs;
      // Requests are ignored below API level 26.
      if (AndroidEnv.sdkInt() < 26) {
         return;
      }
      AppContext.clock.getClass();
      long currentTime = System.currentTimeMillis();
      // The interval check applies only once a location is held (not a segment).
      if (this.location instanceof AmapLocation) {
         // For example, a last update at 1000 and now 1400 with a 500 ms minimum gives 400 < 500,
         // so the request is dropped and lastUpdateTime is left alone.
         long elapsed = currentTime - this.lastUpdateTime;
         if (elapsed < SoftGnssConfig.minIntervalMillis) {
            return;
         }
      }
      // Stamped before the sample check, so a request with no epochs still restarts the interval.
      this.lastUpdateTime = currentTime;
      try {
         CopyOnWriteArrayList epochs = request.samples;
         if (epochs == null || epochs.size() <= 0) {
            return;
         }
         IodModelStore.countCall("request_agnss_soft_count");
         AmapLocation bestLocation = request.location;
         AmapLocation algoResultLocation = request.referenceLocation;
         muted = request.enabled;
         this.isMuted = muted;
         int algoType = SoftGnssConfig.algoType;
         SolveResult result;
         if (algoType == 6) {
            updateRetryCount(epochs);
            // The configured mode 6 is used only after at least 5 qualifying requests in a row;
            // until then mode 4 is solved instead.
            if (this.retryCount >= 5) {
               result = ObservationSolver.solve(SoftGnssConfig.algoType, this.lastUpdateTime, epochs, bestLocation, algoResultLocation, this.isMuted);
            } else {
               result = ObservationSolver.solve(4, this.lastUpdateTime, epochs, bestLocation, algoResultLocation, this.isMuted);
            }
         } else {
            result = ObservationSolver.solve(algoType, this.lastUpdateTime, epochs, bestLocation, algoResultLocation, muted);
         }
         if (result != null) {
            boolean isMuted;
            int code = result.codes[0];
            isMuted = this.isMuted;
            // Event code is |codes[1]| + 10·|codes[0]| plus a base chosen by isMuted. For example,
            // codes -3 and 2 with isMuted false give 32 + 100300 = 100332.
            EventReporter.report((Math.abs(result.codes[1]) + (Math.abs(code) * 10)) + (isMuted?100400:100300));
            boolean isSuccess = ObservationSolver.isSuccess(result.codes);
            int reportRgmType = SoftGnssConfig.reportRgmType;
            AmapLocation reportLocation;
            // Reports when the solve succeeded or reportRgmType is non-zero; the epochs are sent
            // only on success or with type 2.
            if (reportRgmType != 0 || isSuccess) {
               if (reportRgmType == 2 || isSuccess) {
                  reportEpochs = epochs;
                  reportLocation = null;
               } else {
                  reportEpochs = null;
                  reportLocation = null;
               }
               // Only a result of source type 1 reports the request's reference location;
               // otherwise none is sent.
               if (result.sourceType == 1) {
                  reportLocation = algoResultLocation;
               }
               RgmReporter.report(currentTime, result, reportEpochs, this.isMuted, bestLocation, request.reportExtra, request.reportDetail, reportLocation);
            }
            // Runs after every non-null result, whether or not data was reported above.
            reportSoftRgm();
            if (result.location != null) {
               int detailCode = result.detailCode;
               // The success event is the result's detail code plus a base chosen by isMuted.
               EventReporter.report(detailCode + (this.isMuted?100547:100525));
               AlgoCallback callback = request.callback;
               if (callback != null) {
                  IodModelStore.countCall("agnss_soft_count");
                  // At log level 8, the newest epoch's unix and tick times are attached to the
                  // location before it is sent.
                  if (AndroidEnv.logLevel == 8) {
                     AmapLocation resultLocation = result.location;
                     epochs = request.samples;
                     resultLocation.i("eventUnixTime", ((ObservationRecord) epochs.get(epochs.size() - 1)).unixTime);
                     resultLocation = result.location;
                     epochs = request.samples;
                     resultLocation.i("eventTickTime", ((ObservationRecord) epochs.get(epochs.size() - 1)).tickTime);
                  }
                  result.location.i("softGnssType", 1);
                  callback.onResult(-1, result.location);
                  // Stored only when a callback received it; from then on the interval check at
                  // the top applies.
                  this.location = (Object) result.location;
               }
            }
         }
      } catch (Exception e) {
         // Solver and report errors are logged, and the request ends without a callback.
         Logger.debug("gnssalgo", e);
      }
   }

   public void updateRetryCount(CopyOnWriteArrayList list) {
      // Looks only at the newest epoch; the list must be non-empty, which onLocationUpdate ensures
      // before calling.
      ObservationRecord latest = (ObservationRecord) list.get(list.size() - 1);
      List<RawMeasurement> measurements = latest.measurements;
      AmapGnssClock clock = latest.clock;
      int count = -1;
      // Below API level 26, without measurements or a clock, or if either clock check a(4) or a(8)
      // fails, count stays -1 and the run resets.
      if (AndroidEnv.sdkInt() >= 26 && measurements != null && clock != null
              && clock.a(4) && clock.a(8)) {
         int count2 = 0;
         // Count measurements with a usable state, enough signal and small time uncertainty
         for (RawMeasurement measurement : measurements) {
            int state = measurement.state;
            // A measurement counts when its state has bit 8 or 128 set, C/N0 is above 20 dB-Hz,
            // and its time uncertainty times the speed of light is under 50 m. For example, 100 ns
            // gives about 30 m, which passes.
            if (((state & 8) <= 0 && (state & 128) <= 0)
                    || !(measurement.cn0DbHz > 20.0d)
                    || !((((double) measurement.receivedSvTimeUncertaintyNanos) * 2.99792458E8d) * 1.0E-9d < 50.0d)) continue;
            count2 = count2 + 1;
         }
         count = count2;
      }
      // Ten or more good measurements extend the run by one; fewer reset it.
      if (count >= 10) {
         this.retryCount++;
         return;
      }
      this.retryCount = 0;
   }

   /**
    * Leaves location null, so the interval check stays off until a solved location is stored.
    */
   public TrackSelectionUpdater() {}
}
