package gnss.observation;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.security.gnssrtk.RtkSolM;
import com.autonavi.jni.location.security.NativeCore;

import java.util.List;

/**
 * Java side of the native RTK solver: hands one epoch to NativeCore and keeps the residuals and
 * solution of the last solve for the feature extractors.
 */
public final class ObservationSolver {
    /** Residual summary of the last solve (see NativeCore.rtkSolve). */
    public static double[] lastResiduals = new double[6];
    public static RtkSolM lastSolution = new RtkSolM();

    private ObservationSolver() {
    }

    /** Solves the record's epoch; elvThresholds[0] is the signal mask handed to the solver. */
    public static synchronized SolveResult solve(int mode, long time, ObservationRecord record, Object base, Object nav,
                                                 int flags, double[] elvThresholds) {
        double[] residuals = new double[6];
        RtkSolM solution = new RtkSolM();
        int[] codes = NativeCore.rtkSolve(mode, time, record.measurements, record.clock, elvThresholds[0], residuals, solution);
        lastResiduals = residuals;
        lastSolution = solution;
        return new SolveResult(codes, null);
    }

    /**
     * 3DMA: solves the newest epoch and corrects location with it. Null when there is no epoch.
     */
    public static synchronized SolveResult solve3dma(long time, List<ObservationRecord> records, List observations,
                                                     long anchorUnixTime, AmapLocation location, long referenceTime) {
        if (records == null || records.isEmpty()) {
            return null;
        }
        ObservationRecord last = records.get(records.size() - 1);
        AmapLocation corrected = location == null ? null : new AmapLocation();
        int[] codes = NativeCore.gnss3DMA(time, last.measurements, last.clock, location, corrected);
        return new SolveResult(codes, codes[0] == 1 ? corrected : null);
    }

    /**
     * Soft GNSS: solves the newest epoch with C/N0 mask 20 dB-Hz. A solved epoch gives a fix at
     * the reference location (sourceType 1), else at the GNSS fix (sourceType 0), with the RMS
     * residual as accuracy and the epoch's time; muted only marks the run. Null without epochs.
     */
    public static synchronized SolveResult solve(int algoType, long time, List<ObservationRecord> epochs, AmapLocation best,
                                                 AmapLocation reference, boolean muted) {
        if (epochs == null || epochs.isEmpty()) {
            return null;
        }
        ObservationRecord last = epochs.get(epochs.size() - 1);
        double[] residuals = new double[6];
        RtkSolM solution = new RtkSolM();
        int[] codes = NativeCore.rtkSolve(algoType, time, last.measurements, last.clock, 20.0, residuals, solution);
        lastResiduals = residuals;
        lastSolution = solution;
        AmapLocation base = reference != null ? reference : best;
        AmapLocation fix = null;
        if (isSuccess(codes) && base != null) {
            fix = new AmapLocation();
            fix.a = "gps";
            fix.d = last.unixTime;
            fix.f = base.f;
            fix.g = base.g;
            fix.k = (float) residuals[0];
            solution.d = fix.f;
            solution.e = fix.g;
        }
        SolveResult result = new SolveResult(codes, fix);
        result.sourceType = reference != null ? 1 : 0;
        result.detailCode = result.sourceType;
        return result;
    }

    /** Whether a solve's codes mean solved. */
    public static boolean isSuccess(int[] codes) {
        return codes != null && codes.length > 0 && codes[0] == 1;
    }
}
