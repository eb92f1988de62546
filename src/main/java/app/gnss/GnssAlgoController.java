/*
 * Decides on each dispatch call which registered algorithm request runs against the newest GNSS
 * samples, and copies the shared fix times and locations into it. Requests are stored in
 * algorithms by type; dispatch serves type 3 first when its loader is loaded and active, then type
 * 0, then 2, then 1, and only after start has set running and native init returned 1. Type 0 keeps
 * state in algoState across calls, classifies each epoch as 0 or 1 with a model, a fixed split
 * rule or a noise ratio, and reports a change only after a run of equal decisions. removeAlgo
 * drops a type and calls stop once none remain and neither suspend flag is set.
 */
package app.gnss;

import dispatch.AppContext;
import dispatch.ThreeDmaHelper;
import dispatch.ObservationFeatures;
import dispatch.ClockFeatures;
import dispatch.ModelRegistry;
import dispatch.Logger;

import app.util.EventReporter;

import com.amap.api.col._3sl.Q0_2;
import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.security.gnssrtk.RtkSolM;
import com.autonavi.jni.location.security.NativeCore;

import gnss.observation.ObservationRecord;
import gnss.observation.SolveResult;
import gnss.observation.ObservationSolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import network.NetworkManager;

import env.AndroidEnv;
import sensor.SensorRegistry;
import support.SensorSupport;
import app.iod2.IodModelStore;
import looper.AmapLooper;
import listener.GnssListener;
import measurement.RawMeasurement;
import algo.AlgoRequest;
import algo.AlgoCallback;
import algo.GnssAlgoState;
import gnssalgo.SensorLock;
import algo.AlgoConfig;
import buffer.SensorBuffer;
import sensorbuf.SensorFlushTask;
import sensorbuf.SensorWindow;
import cell.CellSnapshot;
import cache.FixCache;
import media.hls.TrackSelectionUpdater;
import scan.ScanTimeoutTask;
import model.ModelParams;
import tasks.SensorStartTask;
import gnss.Gnss3dmaDetector;

/**
 * Holds the latest GNSS samples and fix times and hands them to algorithm requests keyed by type 0
 * to 3. The static running flag is shared by every instance, so start and stop act once per
 * process.
 */
public final class GnssAlgoController {
   /**
    * Checked by GnssAlgoSession.release before it feeds a null input.
    */
   public volatile boolean ready;
   public boolean enabled;
   public boolean rtkStarted;
   /**
    * Holds what native init returned, or 0 when it threw; dispatch requires exactly 1.
    */
   public int rtkStatus;
   /**
    * The last element is taken as the newest sample for every time check in dispatch.
    */
   public CopyOnWriteArrayList<ObservationRecord> samples;
   public AmapLocation lastLocation;
   public AmapLocation referenceLocation;
   public List observations;
   public long firstFixTime;
   /**
    * Together with anchorUnixTime, bounds how far the newest sample's tickTime may drift before
    * 3DMA is skipped.
    */
   public long referenceTime;
   public long anchorUnixTime;
   public long anchorTickTime;
   public static boolean running;
   /**
    * Built lazily on the first type 0 dispatch and then kept, so streak, miss count and last run
    * time carry across epochs.
    */
   public GnssAlgoState algoState;
   public SensorBuffer sensorBuffer;
   public TrackSelectionUpdater pendingHandler;
   public FixCache cache;
   public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   public int mode;
   public NetworkManager sensorState;
   public Q0_2 rtkEngine;
   public GnssListener gnssListener;
   /**
    * At most one request per type; dispatch serves only one type per call.
    */
   public HashMap<Integer, AlgoRequest> algorithms = new HashMap<>();
   /**
    * Throttle for 3DMA, created on first use with arguments 5 and false; its lastResult and
    * lastRequestTime enforce the 900 ms spacing.
    */
   public CellSnapshot throttle;
   public ScanTimeoutTask rtkCallback = new ScanTimeoutTask(this);
   public AmapLooper sensorHandler;
   public Gnss3dmaDetector contactLoader;
   public ClockListener clockListener = new ClockListener(this);
   // What ActionDispatcher's algorithm messages (kind 25) register for type 3, poll with and tear down.
   public gnss.AlgoCallback callback;
   public control.Controller controller;
   public session.SensorSession session;
   public processing.AlgoWorker worker;
   public algo.AlgoDispatcher dispatcher;
   public int retryCount;
   public boolean fastMode;

   /**
    * Removing type 3 also detaches gnssListener from the GNSS driver; removing type 1 while an
    * engine exists hands rtkCallback to the engine's M and clears rtkStarted. stop runs only when
    * the map ends up empty and neither AlgoConfig suspend flag is set, so while either flag is set
    * the controller stays running with no algorithms.
    */
   public final void removeAlgo(int type) {
      this.algorithms.remove(type);
      Logger.info("gnssalgo", "remove gnss algo type is : " + type);
      if (type == 3) {
         AppContext.services.gnssDriver().removeListener(this.gnssListener);
      }

      if (this.algorithms.size() == 0 && !AlgoConfig.suspendedA && !AlgoConfig.suspendedB) {
         this.stop();
      }

      if (type == 1 && this.rtkEngine != null) {
         this.rtkEngine.M(this.rtkCallback);
         this.rtkStarted = false;
      }
   }

   /**
    * Forwards the input to the engine's S with a trailing 0 while holding the read lock; a null
    * engine makes this a no-op, and GnssAlgoSession.release passes a null input.
    */
   public final void feedAlgo(int taskType, int algoType, AlgoRequest input) {
      this.lock.readLock().lock();

      try {
         if (this.rtkEngine != null) {
            this.rtkEngine.S(input, taskType, algoType, 0);
         }
      } finally {
         this.lock.readLock().unlock();
      }
   }

   /**
    * Because running is static, native init and clock listener registration happen only on the
    * first start in the process; later calls just set running again. Sensor registration has its
    * own guard on sensorState.running. The clock listener is registered on sensorHandler and only
    * on API 26 or later, matching the check in stop.
    */
   public final void start() {
      if (!running) {
         if (AndroidEnv.sdkInt() >= 26) {
            AppContext.services.gnssDriver().registerClockListener(this.clockListener, this.sensorHandler);
         }

         if (!this.sensorState.running) {
            SensorRegistry.instance().register((SensorLock) this.sensorState.lock, (AmapLooper) this.sensorState.context);
            this.sensorState.running = true;
         }

         int rtkInitStatus;
         try {
            // Throwable rather than Exception is caught, so a native linkage error leaves
            // rtkStatus 0 instead of propagating.
            rtkInitStatus = NativeCore.rtkNativeInit();
         } catch (Throwable e) {
            Logger.error("a", e);
            rtkInitStatus = 0;
         }

         this.rtkStatus = rtkInitStatus;
         Logger.info("gnssalgo", "rgm start");
      }

      running = true;
   }

   /** Runs the default algorithm (type 2 while no type 0 is stored) at once, not at the next epoch. */
   public final void startDefault() {
      Logger.info("gnssalgo", "gnss algo start default");
      this.dispatch();
   }

   /**
    * Mirrors start. Resetting rtkStatus to 0 blocks dispatch until start runs native init again.
    */
   public final void stop() {
      if (running) {
         if (AndroidEnv.sdkInt() >= 26) {
            AppContext.services.gnssDriver().unregisterClockListener(this.clockListener);
         }

         try {
            NativeCore.rtkNativeUnInit();
         } catch (Throwable e) {
            Logger.error("a", e);
         }

         this.rtkStatus = 0;
         Logger.info("gnssalgo", "rgm stop");
      }

      running = false;
   }

   /**
    * Every branch needs running, API 26, rtkStatus 1, a non-empty map and sensorState.timeout
    * equal to 1; otherwise the call does nothing. If type 3 is registered and its loader is loaded
    * and active, the call ends in the 3DMA branch even when its checks fail, so types 0, 1 and 2
    * wait; if the loader is not ready, the call falls through to the others in the order 0, 2, 1.
    */
   public final void dispatch() {
      if (running && AndroidEnv.sdkInt() >= 26 && this.rtkStatus == 1 && this.algorithms.size() != 0 && this.sensorState.timeout == 1) {
         if (this.algorithms.containsKey(3) && this.contactLoader != null && this.contactLoader.loaded && this.contactLoader.active) {
            CopyOnWriteArrayList<ObservationRecord> samples = this.samples;
            ObservationRecord lastSample = null;
            if (samples != null && samples.size() != 0) {
               lastSample = samples.get(samples.size() - 1);
            }

            // The newest sample's tickTime must lie within 1200 ms of both referenceTime and
            // anchorUnixTime; a tickTime 1500 ms past referenceTime skips 3DMA for this call.
            if (lastSample != null
               && Math.abs(lastSample.tickTime - this.referenceTime) <= 1200L
               && Math.abs(lastSample.tickTime - this.anchorUnixTime) <= 1200L) {
               AlgoRequest request = this.algorithms.get(3);
               if (request != null) {
                  request.samples = this.samples;
                  request.location = this.lastLocation;
                  request.firstFixTime = this.firstFixTime;
                  request.referenceTime = this.referenceTime;
                  request.referenceLocation = this.referenceLocation;
                  // fixType comes from the loader's bound TaggedValue tag, or an empty string when
                  // nothing is bound.
                  TaggedValue tagged = (TaggedValue) this.contactLoader.binding.value;
                  request.fixType = tagged != null ? tagged.tag : "";
                  request.observations = this.observations;
                  request.anchorUnixTime = this.anchorUnixTime;
                  request.anchorTickTime = this.anchorTickTime;
                  if (this.throttle == null) {
                     this.throttle = new CellSnapshot(5, false);
                  }

                  CellSnapshot throttle = this.throttle;
                  int guardState = IodModelStore.callCounts.size();
                  synchronized (IodModelStore.class) {
                  }

                  if (AndroidEnv.logLevel == 8) {
                     Logger.debug("gnss3dma", "gnssAlgo3DMA");
                  }

                  if (AndroidEnv.sdkInt() < 26) {
                     return;
                  }

                  long currentTime = System.currentTimeMillis();
                  // Once a result exists, 3DMA runs at most once per 900 ms.
                  if ((AmapLocation) throttle.lastResult != null && currentTime - throttle.lastRequestTime < 900L) {
                     if (AndroidEnv.logLevel == 8) {
                        Logger.debug("gnss3dma", "return1");
                     }

                     return;
                  }

                  // Stamped before solving, so once a result exists a failed or empty solve still
                  // counts toward the 900 ms spacing.
                  throttle.lastRequestTime = currentTime;

                  try {
                     CopyOnWriteArrayList<ObservationRecord> records = request.samples;
                     if (records != null && records.size() > 0) {
                        IodModelStore.countCall("request_3dma_count");
                        // The throttle timestamp is passed as the solve time; it holds the same
                        // value as currentTime here.
                        SolveResult result = ObservationSolver.solve3dma(
                           throttle.lastRequestTime, records, request.observations, request.anchorUnixTime, request.location, request.referenceTime
                        );
                        if (result == null) {
                           if (AndroidEnv.logLevel == 8) {
                              Logger.debug("gnss3dma", "return3");
                           }

                           return;
                        }

                        int[] codes = result.codes;
                        // Packs both codes into one event number: codes {-2, 3} give 2 * 10 + 3 +
                        // 100900 = 100923.
                        int errorCode = Math.abs(codes[0]) * 10;
                        EventReporter.reportCode(Math.abs(codes[1]) + errorCode + 100900);
                        if (AndroidEnv.logLevel == 8) {
                           Logger.debug("gnss3dma", "RtkErrorCode:" + Arrays.toString(result.codes));
                        }

                        // The report runs when reportMode is non-zero or the solve failed, and its
                        // last argument is true for mode 2 or a failure; mode 1 with codes[0] = 1
                        // reports with false.
                        boolean failed = result.codes[0] < 0;
                        int reportMode = AlgoConfig.reportMode;
                        if (reportMode != 0 || failed) {
                           ThreeDmaHelper.report(currentTime, result, request, reportMode == 2 || failed);
                        }

                        if (result.location == null) {
                           if (AndroidEnv.logLevel == 8) {
                              Logger.debug("gnss3dma", "return4");
                           }

                           return;
                        }

                        // Only a result with a location and a callback is delivered; that location
                        // becomes throttle.lastResult, which turns on the 900 ms spacing for later
                        // calls.
                        AlgoCallback callback = request.callback;
                        if (callback != null) {
                           IodModelStore.countCall("3dma_soft_count");
                           if (AndroidEnv.logLevel == 8) {
                              CopyOnWriteArrayList<ObservationRecord> eventRecords = request.samples;
                              result.location.i("eventUnixTime", eventRecords.get(eventRecords.size() - 1).unixTime);
                              CopyOnWriteArrayList<ObservationRecord> tickRecords = request.samples;
                              result.location.i("eventTickTime", tickRecords.get(tickRecords.size() - 1).tickTime);
                           }

                           result.location.i("softGnssType", 3);
                           synchronized (IodModelStore.class) {
                           }

                           if (AndroidEnv.logLevel == 8) {
                              Logger.debug("gnss3dma", "onGnssAlogComplete:" + result.location);
                           }

                           callback.onResult(-1, result.location);
                           throttle.lastResult = result.location;
                           return;
                        }

                        if (AndroidEnv.logLevel == 8) {
                           Logger.debug("gnss3dma", "callback == null");
                        }

                        return;
                     }

                     if (AndroidEnv.logLevel == 8) {
                        Logger.debug("gnss3dma", "return2");
                     }

                     return;
                  } catch (Exception e) {
                     Logger.error("gnss3dma", e);
                     return;
                  }
               }

               return;
            }
         }

         if (this.algorithms.containsKey(0)) {
            AlgoRequest req = this.algorithms.get(0);
            if (req == null) {
               return;
            }

            // Copies the controller's current fix state into the request; the solve and
            // algoState.update read it from req, not from the fields.
            req.samples = this.samples;
            req.location = this.lastLocation;
            req.firstFixTime = this.firstFixTime;
            req.referenceTime = this.referenceTime;
            req.referenceLocation = this.referenceLocation;
            SensorBuffer sensorBuffer = this.sensorBuffer;
            ArrayList samplesSensor = sensorBuffer.samples;
            ReentrantReadWriteLock readWriteLock = sensorBuffer.lock;
            // The sensor buffer is drained under its write lock, so each buffered sample goes to
            // exactly one epoch; with the buffer disabled the request gets an empty list.
            ArrayList snapshot = new ArrayList<>();
            if (sensorBuffer.enabled) {
               readWriteLock.writeLock().lock();

               try {
                  snapshot.addAll(samplesSensor);
                  samplesSensor.clear();
               } finally {
                  readWriteLock.writeLock().unlock();
               }
            }

            req.sensorSamples = snapshot;
            // First-time setup: fresh state with two reference coordinates, six residual slots and
            // two code slots. In model mode 1 it also looks for sensor type 15 and starts the
            // sensor thread only if the buffer has no thread or no executor yet.
            if (this.algoState == null) {
               GnssAlgoState newState = new GnssAlgoState();
               newState.clockFeatureMode = 0;
               newState.streakUp = false;
               newState.refCoords = new double[2];
               newState.residuals = new double[6];
               newState.codes = new int[2];
               SensorWindow sensorWindow = new SensorWindow();
               sensorWindow.anchor = null;
               sensorWindow.anchorTime = 0L;
               newState.sensorWindow = sensorWindow;
               this.algoState = newState;
               SensorBuffer startBuffer = this.sensorBuffer;
               if (AlgoConfig.modelMode == 1) {
                  AppContext.services.modelService();
                  // Sensor type 15 is the game rotation vector.
                  if (SensorSupport.instance.findSensor(15) == null) {
                     EventReporter.reportPayload(100225, "no grv".getBytes());
                  } else {
                     Logger.info("gnssalgo", "\u6a21\u578b\u52a0\u8f7d\u7c7b\u578b:" + AlgoConfig.modelMode);
                     if (startBuffer.thread == null || startBuffer.executor == null) {
                        startBuffer.thread = AppContext.threadFactory.newThread("GameRotationVectorSensor", 10, new SensorStartTask(5, startBuffer));
                        startBuffer.thread.start();
                     }
                  }
               }
            }

            if (sensorBuffer.enabled) {
               sensorBuffer.executor.post(new SensorFlushTask(sensorBuffer, 0));
            }

            GnssAlgoState algoState = this.algoState;
            if (AndroidEnv.sdkInt() < 26) {
               req.callback.onResult(0, null);
            } else {
               long currentTime = System.currentTimeMillis();
               AmapLocation location = req.location;
               // A null location, or a gap above 10000 ms from location.d, ends the epoch with
               // result 4 and no solve.
               if (location != null && currentTime - location.d <= 10000L) {
                  // Runs at most once per 0.9 * maxAge: with maxAge 1000, a call 850 ms after the
                  // last run gets result 0 and leaves lastRunTime unchanged.
                  if (currentTime - algoState.lastRunTime < AlgoConfig.maxAge * 0.9) {
                     req.callback.onResult(0, null);
                  } else {
                     // lastRunTime moves before solving, so an epoch that fails or throws still
                     // counts toward the spacing.
                     algoState.lastRunTime = currentTime;

                     try {
                        CopyOnWriteArrayList<ObservationRecord> observationRecordList = req.samples;
                        // An empty sample list returns without any callback, unlike the other
                        // early exits.
                        if (observationRecordList == null || observationRecordList.size() <= 0) {
                           return;
                        }

                        ObservationRecord observationRecord = observationRecordList.get(observationRecordList.size() - 1);
                        if (observationRecord == null) {
                           req.callback.onResult(0, null);
                           return;
                        }

                        List<RawMeasurement> measurementList = observationRecord.measurements;
                        AmapGnssClock clock = observationRecord.clock;
                        algoState.residuals = new double[6];
                        algoState.codes = new int[2];
                        double[] elvThresholds = new double[]{30.0};
                        RtkSolM rtkSolM = new RtkSolM();
                        int satCount = observationRecord.measurements.size();
                        int worst;
                        int rtkCode;
                        // Three ways to get worst, the epoch's decision: model mode 1 builds a
                        // feature vector and runs the model, algorithm type 0 applies a fixed
                        // split rule, and any other type counts noisy measurements. Each yields 0,
                        // 1 or -1 for no decision.
                        if (AlgoConfig.modelMode == 1) {
                           algoState.features = new double[32];
                           // A ModelRegistry.size above 31 switches modelMode to 2 for later
                           // epochs, which then take the type 0 rule or the noise count instead.
                           if (ModelRegistry.size > 31) {
                              AlgoConfig.modelMode = 2;
                              EventReporter.reportPayload(100225, ("modle size error:" + ModelRegistry.size).getBytes());
                              req.callback.onResult(0, null);
                              return;
                           } else {
                              // features has 32 slots filled in blocks: 6 from the solve (pass
                              // flag, used-measurement ratio, four residuals), 7 from
                              // ObservationFeatures, 17 from ClockFeatures and 2 from the sensor
                              // window, so all four flags on fill it exactly; a block that is off
                              // shifts the later ones down.
                              int index = 0;
                              rtkCode = -1;
                              if (AlgoConfig.featureFlags[0] == 1) {
                                 SolveResult solveResult = ObservationSolver.solve(0, currentTime, observationRecord, null, null, 0, elvThresholds);
                                 int[] codes = solveResult.codes;
                                 rtkCode = codes[0];
                                 algoState.residuals = ObservationSolver.lastResiduals;
                                 algoState.codes = codes;
                                 rtkSolM = ObservationSolver.lastSolution;
                                 // Codes -2 and -3 end the epoch with result 0 and -9 with result
                                 // 3, before any feature is set.
                                 if (rtkCode == -2 || rtkCode == -3) {
                                    req.callback.onResult(0, null);
                                    return;
                                 }

                                 if (rtkCode == -9) {
                                    req.callback.onResult(3, null);
                                    return;
                                 }

                                 if (rtkCode == 1) {
                                    algoState.features[0] = 1.0;
                                 } else {
                                    algoState.features[0] = 0.0;
                                 }

                                 // Ratio of used to all measurements; 6 used of 8 gives 0.75.
                                 algoState.features[1] = solveResult.usedCount * 1.0 / measurementList.size();
                                 System.arraycopy(algoState.residuals, 0, algoState.features, 2, 4);
                                 index = 6;
                              }

                              if (AlgoConfig.featureFlags[1] == 1) {
                                 System.arraycopy(ObservationFeatures.extract(measurementList, req.rtkMode), 0, algoState.features, index, 7);
                                 index += 7;
                              }

                              if (AlgoConfig.featureFlags[2] == 1) {
                                 System.arraycopy(
                                    ClockFeatures.extract(measurementList, clock, algoState.clockFeatureMode, location, algoState.refCoords), 0, algoState.features, index, 17
                                 );
                                 index += 17;
                              }

                              // Tests features[0], which stays 0 unless the solve block ran and
                              // returned code 1, so this block also depends on flag 0.
                              if (AlgoConfig.featureFlags[3] == 1 && algoState.features[0] == 1.0) {
                                 System.arraycopy(
                                    algoState.sensorWindow.compute(rtkSolM, algoState.lastRunTime, req.sensorSamples), 0, algoState.features, index, 2
                                 );
                              }

                              double[] features = algoState.features;
                              // Built-in default model, created on first use.
                              if (ModelRegistry.model == null) {
                                 ModelRegistry.model = new ModelParams(
                                    new int[]{
                                       1, 2, 3, -1, 5, -1, -1, -1, 9, 10, -1, 12, -1, -1, 15, 16, -1, -1, 19, -1, -1
                                    },
                                    new int[]{
                                       8, 7, 4, -1, 6, -1, -1, -1, 14, 11, -1, 13, -1, -1, 18, 17, -1, -1, 20, -1, -1
                                    },
                                    new double[]{
                                       49.255014419555664,
                                       9.5,
                                       19.73576831817627,
                                       -2.0,
                                       22.13767147064209,
                                       -2.0,
                                       -2.0,
                                       -2.0,
                                       18.5,
                                       3882.3555908203125,
                                       -2.0,
                                       433681.859375,
                                       -2.0,
                                       -2.0,
                                       18766.16162109375,
                                       108.20772552490234,
                                       -2.0,
                                       -2.0,
                                       -149840.5625,
                                       -2.0,
                                       -2.0
                                    },
                                    new int[]{3, 0, 3, -2, 3, -2, -2, -2, 0, 3, -2, 3, -2, -2, 3, 3, -2, -2, 1, -2, -2},
                                    new int[]{0, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0}
                                 );
                                 ModelRegistry.modelName = "default";
                              }

                              worst = ModelRegistry.model.predict(features, 0);
                           }
                        } else if (req.algoType == 0) {
                           int[] rtkCodes = ObservationSolver.solve(0, currentTime, observationRecord, null, null, 0, elvThresholds).codes;
                           rtkCode = rtkCodes[0];
                           algoState.residuals = ObservationSolver.lastResiduals;
                           algoState.codes = rtkCodes;
                           if (rtkCode == -2 || rtkCode == -3) {
                              req.callback.onResult(0, null);
                              return;
                           }

                           if (rtkCode == -9) {
                              req.callback.onResult(3, null);
                              return;
                           }

                           if (rtkCode == 1) {
                              double dpr = algoState.residuals[0];
                              double spr = algoState.residuals[1];
                              double eli = algoState.residuals[3];
                              // worst is 1 when residuals[3] with residuals[0] falls in any of
                              // five boxes, the last also testing residuals[1]; the split values
                              // match the default model's, rounded to two decimals. residuals[0] 8
                              // with residuals[3] 21 falls in the first box and gives 1.
                              worst = eli <= 22.14 && dpr <= 9.5 && eli > 19.74
                                    || eli > 49.26 && dpr <= 18.5 && eli <= 3882.36
                                    || eli > 433681.86 && dpr <= 18.5
                                    || eli > 108.21 && dpr > 18.5 && eli <= 18766.16
                                    || dpr > 18.5 && eli > 18766.16 && spr <= -149840.56 ? 1 : 0;
                           } else {
                              // Any code other than 1 yields no decision and counts as a miss
                              // below.
                              worst = -1;
                           }
                        } else {
                           if (AndroidEnv.sdkInt() >= 26) {
                              int cleanCount = 0;
                              int noiseCount = 0;

                              // Each measurement with a residual other than Double.MAX_VALUE is
                              // scored as residual + 30 - 0.75 * weight: weight 60 with residual 5
                              // gives -10 and counts as noise, weight 40 with residual 5 gives 5
                              // and counts as clean.
                              for (RawMeasurement m : measurementList) {
                                 if (m.residual != Double.MAX_VALUE) {
                                    double score = m.weight * -0.75 + m.residual + 30.0;
                                    if (score >= 0.0) {
                                       cleanCount++;
                                    } else {
                                       noiseCount++;
                                    }
                                 }
                              }

                              int totalCount = cleanCount + noiseCount;
                              if (totalCount == 0) {
                                 worst = -1;
                              } else {
                                 double ratio = noiseCount * 1.0;
                                 // worst is 1 when at least 30% are noise, so 3 noisy of 10 gives
                                 // 1; no scored measurement gives -1.
                                 worst = ratio / totalCount >= 0.3 ? 1 : 0;
                              }
                           } else {
                              worst = 0;
                           }

                           rtkCode = -1;
                        }

                        int result;
                        // streak counts equal decisions in a row and resets when the decision
                        // changes. Result 2 or 1 is sent only on the call where the streak equals
                        // the threshold, streakOn while streakUp is set and streakOff otherwise;
                        // every other decision yields 0. With streakOff 3, streakUp false and a
                        // last result of 0, decisions 1, 1, 1 give 0, 0, 2 and set streakUp.
                        if (worst == 0 || worst == 1) {
                           if (worst != algoState.lastResult) {
                              algoState.streak = 0;
                           }

                           algoState.streak++;
                           int threshold = algoState.streakUp ? AlgoConfig.streakOn : AlgoConfig.streakOff;
                           result = 0;
                           if (algoState.streak == threshold) {
                              algoState.streakUp = (worst != 0);
                              result = algoState.streakUp ? 2 : 1;
                           }

                           algoState.lastResult = worst;
                           algoState.misses = 0;
                        } else {
                           // Undecided epochs count misses; reaching AlgoConfig.maxMisses in a row
                           // sends 3 and skips the state update, while any decided epoch resets
                           // the count.
                           if (++algoState.misses >= AlgoConfig.maxMisses) {
                              req.callback.onResult(3, null);
                              return;
                           }

                           result = 0;
                        }

                        // The callback fires before algoState.update records this epoch; an
                        // exception anywhere in the solve path is logged and sends no result.
                        req.callback.onResult(result, null);
                        algoState.update(
                           worst,
                           satCount,
                           rtkCode,
                           measurementList,
                           clock,
                           location,
                           req.firstFixTime,
                           req.referenceTime,
                           req.referenceLocation,
                           req.algoType,
                           req.fixType,
                           req.sensorSamples
                        );
                     } catch (Exception e) {
                        Logger.error("gnssalgo", e);
                     }
                  }
               } else {
                  req.callback.onResult(4, null);
               }
            }
         } else if (this.algorithms.containsKey(2)) {
            AlgoRequest request = this.algorithms.get(2);
            if (request == null) {
               return;
            }

            request.samples = this.samples;
            request.location = this.lastLocation;
            request.enabled = this.enabled;
            request.firstFixTime = this.firstFixTime;
            request.referenceTime = this.referenceTime;
            if (this.cache == null) {
               this.cache = new FixCache(15);
            }

            // Type 2 expires itself: once a first fix is more than 1200 ms old it is removed,
            // which may stop the controller if it was the last type.
            if (this.firstFixTime != 0L) {
               if (System.currentTimeMillis() - this.firstFixTime > 1200L) {
                  this.removeAlgo(2);
                  return;
               }
            }

            CopyOnWriteArrayList<ObservationRecord> observationRecordListx = this.samples;
            ObservationRecord observationRecord = null;
            if (observationRecordListx != null && observationRecordListx.size() != 0) {
               observationRecord = observationRecordListx.get(observationRecordListx.size() - 1);
            }

            // Queued only when the newest sample's unixTime lies within 500 ms of firstFixTime.
            if (observationRecord == null || Math.abs(observationRecord.unixTime - this.firstFixTime) >= 500L) {
               return;
            }

            FixCache.enqueue(request);
         } else if (this.algorithms.containsKey(1)) {
            AlgoRequest request = this.algorithms.get(1);
            if (request == null) {
               return;
            }

            request.samples = this.samples;
            request.location = this.lastLocation;
            request.referenceLocation = this.referenceLocation;
            request.firstFixTime = this.firstFixTime;
            request.referenceTime = this.referenceTime;
            request.enabled = this.enabled;
            // The updater is made once and reused, so its state carries across dispatches.
            if (this.pendingHandler == null) {
               TrackSelectionUpdater updater = new TrackSelectionUpdater();
               updater.isMuted = false;
               updater.retryCount = 0;
               this.pendingHandler = updater;
            }

            this.pendingHandler.onLocationUpdate(request);
         }
      }
   }
}
