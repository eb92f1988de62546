// Stand-in for the AMap location SDK's JNI library (libAMapSDK_Location): natives computed in
// plain Java.
package com.autonavi.jni.location.security;

public final class NativeCore {
    private NativeCore() {
    }

    /**
     * Decodes a coordinate as the offline tables store it (degrees times 1e6). The stored form is
     * taken as the plain value (identity), the encoding this stand-in's data uses.
     */
    public static int cd(int encoded) {
        return encoded;
    }

    /**
     * Frees the 3DMA corrector's native state. gnss3DMA here computes each correction from its
     * input alone and holds nothing between calls, so there is nothing left to free.
     */
    public static synchronized void destroy3DMA() {
    }

    private static boolean rtkReady;

    /** Starts the RTK solver; 1 when it is ready. */
    public static synchronized int rtkNativeInit() {
        rtkReady = true;
        return 1;
    }

    public static synchronized void rtkNativeUnInit() {
        rtkReady = false;
    }

    /**
     * RTK solve of one epoch. A measurement is used when its time of week is decoded (state bit 8
     * or 128) and its C/N0 reaches mask; its residual is its range uncertainty in metres and its
     * weight its C/N0 (written back into the measurement, MAX_VALUE residual when unused).
     * residualsOut: [0] RMS residual, [1] mean pseudorange rate, [2] mean C/N0, [3] sum of squared
     * C/N0, [4] used count, [5] total count. Codes: {1, used}; {-2, used} under 4 used; {-3, 0}
     * without full clock bias; {-9, 0} without measurements or before rtkNativeInit.
     */
    public static synchronized int[] rtkSolve(int mode, long time, java.util.List<measurement.RawMeasurement> measurements,
                                              com.amap.location.support.bean.gnss.AmapGnssClock clock, double mask,
                                              double[] residualsOut, com.amap.location.support.security.gnssrtk.RtkSolM solution) {
        if (!rtkReady || measurements == null || measurements.isEmpty()) {
            return new int[]{-9, 0};
        }
        if (clock == null || !clock.a(4)) {
            return new int[]{-3, 0};
        }
        int used = 0;
        double squares = 0.0;
        double rates = 0.0;
        double cn0 = 0.0;
        double cn0Squares = 0.0;
        double[] usedResiduals = new double[measurements.size()];
        for (measurement.RawMeasurement m : measurements) {
            if ((m.state & (8 | 128)) == 0 || m.cn0DbHz < mask) {
                m.residual = Double.MAX_VALUE;
                continue;
            }
            m.residual = m.receivedSvTimeUncertaintyNanos * 2.99792458E8 * 1.0E-9;
            m.weight = m.cn0DbHz;
            usedResiduals[used++] = m.residual;
            squares += m.residual * m.residual;
            rates += m.pseudorangeRateMetersPerSecond;
            cn0 += m.cn0DbHz;
            cn0Squares += m.cn0DbHz * m.cn0DbHz;
        }
        if (used < 4) {
            return new int[]{-2, used};
        }
        residualsOut[0] = Math.sqrt(squares / used);
        residualsOut[1] = rates / used;
        residualsOut[2] = cn0 / used;
        residualsOut[3] = cn0Squares;
        residualsOut[4] = used;
        residualsOut[5] = measurements.size();
        solution.a = time;
        solution.b = java.util.Arrays.copyOf(usedResiduals, used);
        solution.c = used;
        return new int[]{1, used};
    }

    /**
     * 3DMA correction: solves the epoch with no mask and writes location into corrected with the
     * solve's RMS residual as accuracy and time as its time. {-1, 0} without a location, else the
     * solve's codes.
     */
    public static synchronized int[] gnss3DMA(long time, java.util.List<measurement.RawMeasurement> measurements,
                                              com.amap.location.support.bean.gnss.AmapGnssClock clock,
                                              com.amap.location.support.bean.location.AmapLocation location,
                                              com.amap.location.support.bean.location.AmapLocation corrected) {
        if (location == null) {
            return new int[]{-1, 0};
        }
        double[] residuals = new double[6];
        int[] codes = rtkSolve(3, time, measurements, clock, 0.0, residuals,
                new com.amap.location.support.security.gnssrtk.RtkSolM());
        if (codes[0] == 1) {
            corrected.a = "gps";
            corrected.d = time;
            corrected.f = location.f;
            corrected.g = location.g;
            corrected.k = (float) residuals[0];
        }
        return codes;
    }

    /**
     * Loads a navigation (ephemeris) file into the RTK engine: 1 when the file can be read and has
     * content, 0 otherwise.
     */
    public static int setupRTKnav(String path) {
        java.io.File file = new java.io.File(path);
        return file.isFile() && file.canRead() && file.length() > 0 ? 1 : 0;
    }

    // The indoor/outdoor (IOD) engine. The stand-in's model is its four parameters: mean and spread
    // of the average C/N0 of all satellites with a signal (0, 1) and of the four strongest (2, 3).
    private static double[] iodParams;
    private static long iodFixElapsed;
    private static float iodFixAccuracy;
    private static long iodHmmTime;
    private static int iodHmmScene = -1;
    private static int iodHmmConfidence = -1;

    /** Loads the IOD model: 1 loaded, -1 no model directory, -2 parameters unusable. */
    public static synchronized int iodInit(String modelDir, double[] params) {
        if (modelDir == null || !new java.io.File(modelDir).isDirectory()) {
            return -1;
        }
        if (params == null || params.length < 4 || Double.isNaN(params[0]) || Double.isNaN(params[2])
                || !(params[1] > 0.0) || !(params[3] > 0.0)) {
            return -2;
        }
        iodParams = params.clone();
        return 1;
    }

    /** Keeps the latest GPS fix's elapsed time and accuracy for the engine's state. */
    public static synchronized void iodAddGpsFix(long time, long elapsed, double lat, double lng, double alt,
            float speed, float bearing, float accuracy) {
        iodFixElapsed = elapsed;
        iodFixAccuracy = accuracy;
    }

    /**
     * Scene from signal strengths: both averages are standardized with the model parameters and
     * their mean z decides outdoor (2, z above 0) or indoor (1); the confidence grows from 50 at
     * z = 0 to 100 at |z| = 2. Writes nothing before init or without any signal above 0.
     */
    public static synchronized void iodDiscern(float[] cn0, long time, int[] out) {
        double[] p = iodParams;
        float[] sorted = cn0.clone();
        java.util.Arrays.sort(sorted);
        int count = 0;
        double sum = 0.0;
        double top = 0.0;
        for (int n = sorted.length - 1; n >= 0 && sorted[n] > 0f; n--) {
            sum += sorted[n];
            if (count < 4) {
                top += sorted[n];
            }
            count++;
        }
        if (p == null || count == 0) {
            return;
        }
        double z = ((sum / count - p[0]) / p[1] + (top / Math.min(count, 4) - p[2]) / p[3]) / 2.0;
        out[0] = z > 0.0 ? 2 : 1;
        out[1] = (int) Math.round(50.0 + 50.0 * Math.min(1.0, Math.abs(z) / 2.0));
    }

    /** Inserts an IOD result (elapsed time, scene, confidence) into the location HMM's state. */
    public static synchronized void inset_iod_2_hmm(long time, int scene, int confidence) {
        iodHmmTime = time;
        iodHmmScene = scene;
        iodHmmConfidence = confidence;
    }
}
