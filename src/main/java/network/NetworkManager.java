/*
 * Builds and sends HTTP requests, turns their results into NetworkResponse objects, encodes GNSS
 * clock, satellite and measurement data into FlatBuffers, and manages listeners and a raw-signal
 * collector. All of this lives in one class whose fields mean different things depending on which
 * factory built the object. getInstance makes the HTTP form: sendRequest or sendRequestLegacy
 * picks one of three create*Request builders, runs the request, and hands the outcome to
 * buildResponse, which records diagnostics and unwraps the body. getSharedInstance makes the
 * listener form used by register, setTimeout and getTimeout, while createSignalCollector makes the
 * form driven by start and stop. The static encode methods use no fields of the class and return
 * -1 when nothing was written.
 */
package network;

import responses.NetworkResponse;
import requests.NetworkRequest;

import dispatch.AppContext;
import dispatch.Logger;

import encoding.GnssEncoder;
import env.AndroidEnv;
import app.satellite.SatelliteInfo;
import measurement.RawMeasurement;
import tasks.DispatchTask;
import callbacks.NotifyTask;
import app.iod.SatelliteSignalCollector;
import app.iod.GnssSignalReporter;
import threading.CallbackHandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.col._3sl.G2;
import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.J2;
import com.amap.api.col._3sl.L5_2;
import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.R8_2;
import com.amap.api.col._3sl.X7_2;
import com.amap.api.col._3sl.e2_2;
import com.amap.api.col._3sl.e7_2;
import com.amap.api.col._3sl.j4_2;
import com.amap.api.col._3sl.k5_2;
import com.amap.api.col._3sl.m9;
import com.google.flatbuffers.FlatBufferBuilder;
import com.amap.api.col._3sl.s8_2;
import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.aps.amapapi.security.Encrypt;
import com.autonavi.aps.amapapi.utils.CoreUtil;
import com.autonavi.aps.amapapi.utils.ReportUtil;
import com.autonavi.aps.amapapi.utils.UrlUtil;
import com.autonavi.aps.amapapi.utils.Utils;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class NetworkManager
{
    /**
     * Singleton built by getInstance; it is separate from `instance`, so the two factories never
     * return the same object.
     */
    public static NetworkManager secondaryInstance;
    /**
     * In the HTTP form, this value is given to both the connection and socket timeouts of each
     * built request; in the listener form, it is the value stored by setTimeout and read by
     * getTimeout, starting at 0.
     */
    public int timeout;
    /**
     * Means HTTPS versus HTTP in the HTTP form, whether setTimeout has stored a value yet in the
     * listener form, and whether start has run without a matching stop in the collector form.
     */
    public boolean running;
    /**
     * Holds the application Context in the HTTP form, the CopyOnWriteArrayList of
     * SatelliteCallbackHolder entries in the listener form, and the GnssSignalReporter in the
     * collector form; each method casts it to the type its own form needs, so calling a method on
     * another form throws ClassCastException.
     */
    public Object context;
    /**
     * Holds the result of s8_2.k(true) in the HTTP form, the executor in the listener form, and
     * the Q0_2 whose handler start passes on in the collector form.
     */
    public Object client;
    /**
     * A StringBuilder that buildResponse fills with diagnostic text in the HTTP form, the monitor
     * guarding timeout and running in the listener form, and the SatelliteSignalCollector in the
     * collector form.
     */
    public Object lock;
    /**
     * Singleton built by getSharedInstance.
     */
    public static NetworkManager instance;

    /**
     * Writes one clock table into `writer` and returns its offset, or -1 when `clock` is null or
     * encoding throws. Markers differ per field: Double.MAX_VALUE for bias and drift, -1 for the
     * two uncertainties, the leap second and clock.m, and Long.MAX_VALUE for the full bias. So a
     * leap second of -1 is stored as -9999, while 18 is stored unchanged; the discontinuity count
     * and clock.l always pass through as they are.
     */
    public static int encodeGnssClock(FlatBufferBuilder writer, AmapGnssClock clock)
    {
        if (clock != null)
        {
            try
            {
                // -9999 replaces the unset markers before encoding
                double bias = clock.c;
                if (bias == Double.MAX_VALUE) {
                    bias = -9999.0D;
                }
                double biasUncertainty = clock.d;
                if (biasUncertainty == -1.0D) {
                    biasUncertainty = -9999.0D;
                }
                double drift = clock.e;
                if (drift == Double.MAX_VALUE) {
                    drift = -9999.0D;
                }
                double driftUncertainty = clock.f;
                if (driftUncertainty == -1.0D) {
                    driftUncertainty = -9999.0D;
                }
                long fullBias = clock.i;
                if (fullBias == Long.MAX_VALUE) {
                    fullBias = -9999L;
                }
                int discontinuityCount = clock.j;
                int leapSecond = clock.k;
                if (leapSecond == -1) {
                    leapSecond = -9999;
                }
                // The last two arguments need both SDK level 29 or higher and clock.a returning
                // true for 128 or 256 respectively; on SDK 28, for example, both are written as
                // -9999 whatever the clock holds.
                return GnssEncoder.createClock(writer, bias, biasUncertainty, drift, driftUncertainty, fullBias, discontinuityCount, leapSecond, clock.l, clock.m == -1.0D ? -9999.0D : clock.m, AndroidEnv.sdkInt() >= 29 && clock.a(128) ? clock.g : -9999L, AndroidEnv.sdkInt() >= 29 && clock.a(256) ? clock.h : -9999.0D);
            }
            catch (Exception e)
            {
                // The exception is only logged, and the method falls through to the -1 result.
                Logger.debug("GnssSignalCollector", e);
            }
        }

        return -1;
    }

    /**
     * Encodes the non-null SatelliteInfo entries of `list` as a vector of satellite tables and
     * returns the vector offset; a null list, an all-null or empty list, or an exception gives -1.
     * For [a, null, b] the vector holds two tables, a then b.
     */
    public static int encodeSignalBatch(FlatBufferBuilder writer, List list)
    {
        try
        {
            if (list != null)
            {
                // Nulls are filtered first so that the offset array can be sized exactly and has
                // no gaps.
                final ArrayList temp = new ArrayList();
                for (Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    final SatelliteInfo data = (SatelliteInfo)iterator.next();
                    if (data != null)
                    {
                        temp.add(data);
                    }
                }

                if (temp.size() != 0) {
                    final int size = temp.size();
                    final int[] satelliteIds = new int[size];

                    for (int i = 0; i < temp.size(); i++)
                    {
                        final SatelliteInfo data = (SatelliteInfo)temp.get(i);
                        // Each boolean is written as the byte 1 or 0.
                        satelliteIds[i] = GnssEncoder.createSatellite(writer, (byte) (data.usedInFix ? 1 : 0), data.svid, data.cn0DbHz, data.elevationDegrees, data.azimuthDegrees, data.constellationType, (byte) (data.hasAlmanacData ? 1 : 0), (byte) (data.hasEphemerisData ? 1 : 0), data.carrierFrequencyHz);
                    }

                    final int writerPos = GnssEncoder.marker;
                    // The vector header must come after every satellite at step 136 has been
                    // written, because `satelliteIds` only holds the offsets of objects that
                    // already exist in `writer`. `writerPos` is never read. The value returned by
                    // `writer.endVector()` is the vector's offset.
                    writer.startVector(4, size, 4);

                    // vector elements are added in reverse order
                    for (int i = size - 1; i >= 0; i--) {
                        // FlatBufferBuilder fills its buffer from the back, so adding the last
                        // offset first leaves satelliteIds[0] at index 0 of the finished vector.
                        writer.addOffset(satelliteIds[i]);
                    }
                    return writer.endVector();
                }
            }
        }
        catch (Exception e)
        {
            Logger.debug("GnssSignalCollector", e);
        }

        return -1;
    }

    /**
     * Returns the process-wide HTTP form, creating it on the first call; the class lock makes
     * concurrent first calls build only one. Only the first call's context is used, and its
     * application context is kept rather than the one passed; later arguments are ignored.
     */
    public static synchronized NetworkManager getInstance(android.content.Context context)
    {
        if (secondaryInstance == null)
        {
            final NetworkManager manager = new NetworkManager();
            manager.client = null;
            manager.context = null;
            manager.timeout = CoreUtil.iTo;
            // On this instance `running` selects HTTPS for the signed requests.
            manager.running = true;
            manager.lock = new StringBuilder();
            final Context appContext = context.getApplicationContext();
            manager.context = appContext;

            try
            {
                // Any Throwable here is swallowed, so setup still completes and the singleton is
                // published.
                k5_2.a.a(appContext);
            }
            catch (Throwable ignored)
            {
            }

            manager.client = s8_2.k(true);
            // Assigned only after every field is set, so a later caller never gets a half-built
            // object.
            secondaryInstance = manager;
        }

        return secondaryInstance;
    }

    /**
     * Same pattern as encodeSignalBatch, but for RawMeasurement entries: nulls are dropped, each
     * remaining entry becomes one measurement table, and their offsets form a vector. A null list,
     * an empty result or an exception returns -1.
     */
    public static int encodeLocationBatch(FlatBufferBuilder writer, List list)
    {
        try
        {
            if (list != null)
            {
                final ArrayList temp = new ArrayList();
                for (Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    final RawMeasurement measurement = (RawMeasurement)iterator.next();
                    if (measurement != null)
                    {
                        temp.add(measurement);
                    }
                }

                final int size = temp.size();
                if (size != 0) {
                    final int[] satelliteIds = new int[size];

                    for (int i = 0; i < size; i++)
                    {
                        final RawMeasurement measurement = (RawMeasurement)temp.get(i);
                        // The string is created before the measurement table because a FlatBuffers
                        // string cannot be built while a table is open; every measurement gets its
                        // own copy of the text "null".
                        int stringOffset = writer.createString("null");

                        // -9999 replaces the unset markers before encoding
                        final int svid = measurement.svid;
                        final double timeOffset = measurement.timeOffsetNanos;
                        final double cn0 = measurement.cn0DbHz;
                        // snr, carrierCycles, carrierPhase, its uncertainty and agcLevel use
                        // max-value markers, while carrier frequency uses -1, so a carrier
                        // frequency of -1.0 is written as -9999.0F. svid, time offset, cn0,
                        // pseudorange rate, the states and the accumulated delta range values are
                        // passed unchanged.
                        double snr = measurement.snrInDb == Double.MAX_VALUE ? -9999.0D : measurement.snrInDb;
                        float carrierFrequency = measurement.carrierFrequencyHz == -1.0D ? -9999.0F : measurement.carrierFrequencyHz;
                        long carrierCycles = measurement.carrierCycles == Long.MAX_VALUE ? -9999L : measurement.carrierCycles;

                        final double carrierPhase = measurement.carrierPhase == Double.MAX_VALUE ? -9999.0D : measurement.carrierPhase;
                        final double carrierPhaseUncertainty = measurement.carrierPhaseUncertainty == Double.MAX_VALUE ? -9999.0D : measurement.carrierPhaseUncertainty;
                        final double pseudorangeRate = measurement.pseudorangeRateMetersPerSecond;
                        final int state = measurement.state;
                        final int adrState = measurement.accumulatedDeltaRangeState;
                        final double adr = measurement.accumulatedDeltaRangeMeters;
                        final double adrUncertainty = measurement.accumulatedDeltaRangeUncertainty;

                        long receivedSvTime = measurement.receivedSvTimeNanos;
                        long receivedSvTimeUncertainty = measurement.receivedSvTimeUncertaintyNanos;
                        double agcLevel = measurement.agcLevelDb == Double.MAX_VALUE ? -9999.0D : measurement.agcLevelDb;

                        satelliteIds[i] = GnssEncoder.createMeasurement(writer, svid, timeOffset, cn0, snr, carrierFrequency, carrierCycles, carrierPhase, carrierPhaseUncertainty, pseudorangeRate, stringOffset, state, adrState, adr, adrUncertainty, receivedSvTime, receivedSvTimeUncertainty, agcLevel, measurement.constellationType, measurement.multipathIndicator, measurement.pseudorangeRateUncertaintyMetersPerSecond);
                    }

                    final int writerPos = GnssEncoder.marker;
                    writer.startVector(4, size, 4);
                    // Offsets are added in reverse for the same reason as in encodeSignalBatch, so
                    // measurement i ends up at index i.
                    for (int val = size - 1; val >= 0; --val) {
                        writer.addOffset(satelliteIds[val]);
                    }

                    return writer.endVector();
                }
            }
        }
        catch (Exception e)
        {
            Logger.debug("GnssSignalCollector", e);
        }

        return -1;
    }

    /**
     * Returns the process-wide listener form, creating it on the first call with an empty holder
     * list, a plain monitor object and timeout 0. running stays false, so the first setTimeout
     * always notifies. The DispatchTask queued on the executor receives the manager and the first
     * caller's context; later calls ignore their context.
     */
    public static synchronized NetworkManager getSharedInstance(android.content.Context context)
    {
        if (instance == null)
        {
            final NetworkManager manager = new NetworkManager();
            final Executor executor = ExecutorProvider.getExecutor();
            manager.client = executor;
            manager.context = new CopyOnWriteArrayList();
            manager.lock = new Object();
            manager.timeout = 0;
            // The task is queued only after every field is set, because it receives the manager
            // and may start on another thread at once.
            executor.execute(new DispatchTask(29, manager, context));
            instance = manager;
        }

        return instance;
    }

    /**
     * Observer form: adds a network-type listener, told on its executor now and on each change.
     */
    public void register(SatelliteCallbackHolder.Listener listener, Executor executor)
    {
        // The holder is added before its notification is queued, so a setTimeout that snapshots
        // the list afterwards also reaches it. This needs the listener form, since context is cast
        // to the holder list.
        final SatelliteCallbackHolder holder = new SatelliteCallbackHolder(listener, executor);
        ((CopyOnWriteArrayList)this.context).add(holder);
        executor.execute(new NotifyTask(11, holder));
    }

    /**
     * The GNSS raw-signal collector form that `start` registers: `lock` is the satellite
     * collector, `context` the measurement reporter and `client` holds their callback handler.
     */
    public static NetworkManager createSignalCollector(android.os.Looper looper)
    {
        // Each call builds a new manager that is not cached; running starts false, so the first
        // start registers.
        final NetworkManager manager = new NetworkManager();
        manager.lock = new SatelliteSignalCollector(manager);
        manager.context = new GnssSignalReporter(manager);
        manager.client = new Q0_2(null, new CallbackHandler(looper));
        return manager;
    }

    /**
     * Returns null for a null request; otherwise it builds a request, runs it through s8_2.n and
     * passes the outcome to buildResponse. This needs the HTTP form, because context is cast to
     * Context. The caller's header map goes to the builders, which may add entries to it in place.
     */
    public NetworkResponse sendRequest(NetworkRequest request)
    {
        android.content.Context context = (android.content.Context)this.context;
        j4_2 httpRequest = null;
        if (request == null) {
            return null;
        }

        if (UrlUtil.isNeedTransform(request.url)) {
            // Transform modes 0 and 1 give the URL and the host passed to the builder. Transformed
            // URLs containing "/APS/r" get createApsRequest; all other transformed URLs get
            // createSignedRequest.
            final String transformedUrl = UrlUtil.urlTransform(context, 0, request.url);
            final String transformedHost = UrlUtil.urlTransform(context, 1, request.url);
            if (request.url.contains("/APS/r")) {
                httpRequest = this.createApsRequest((android.content.Context)this.context, transformedUrl, transformedHost, (HashMap)request.headers, request.body);
            } else {
                httpRequest = this.createSignedRequest((android.content.Context)this.context, transformedUrl, transformedHost, (HashMap)request.headers, request.body);
            }
        } else {
            final android.content.Context appContext = (android.content.Context)this.context;
            final String requestUrl = request.url;
            // Untransformed URLs go out unsigned, with the raw URL used as both URL and host.
            httpRequest = this.createPlainRequest(appContext, requestUrl, requestUrl, (HashMap)request.headers, request.body);
        }

        // On success, statusCode stays 200 and httpStatus 0. Only e2_2 is caught: its fields
        // replace both values, and the exception itself becomes the response error.
        int statusCode = 200;
        int httpStatus = 0;
        m9 httpResponse = null;
        e2_2 httpException = null;
        try {
            // Throws NullPointerException when client is null, and that exception is not caught
            // here.
            this.client.getClass();
            httpResponse = s8_2.n(httpRequest);
        } catch (e2_2 e) {
            Log.d("NetworkManager", "StatusMessage: " + e.i);
            Log.d("NetworkManager", "ErrorMessage: " + e.a);
            httpStatus = e.g;
            statusCode = e.f;
            httpException = e;
        }

        return this.buildResponse(request, httpRequest, httpResponse, statusCode, httpStatus, httpException);
    }

    /**
     * Records a diagnostic for the outcome through J1_2, then wraps the body in a NetworkResponse.
     * The checks read the body before any decryption. request must be non-null, and lock must be
     * the StringBuilder of the HTTP form.
     */
    public NetworkResponse buildResponse(NetworkRequest request, j4_2 httpRequest,
                                         m9 httpResponse, int statusCode, int httpStatus, e2_2 error)
    {
        final android.content.Context context = (android.content.Context)this.context;
        final StringBuilder sb = (StringBuilder)this.lock;
        // Placeholder location passed to every diagnostic record below.
        final AmapLocation dummy = new AmapLocation("NULL", -1, -999);

        try
        {
            // A null response and an empty body both record code 4.
            if (httpResponse == null) {
                J1_2.a(context).c(dummy, 4L, "open_error_cause",
                        "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u5f02\u5e38#0403");
            }
            else if (httpResponse.a == null || httpResponse.a.length == 0) {
                J1_2.a(context).c(dummy, 4L, "open_error_cause",
                        "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u5f02\u5e38#0403");
            }
            else {
                final Map headers = httpRequest != null && httpRequest.y != null ? httpRequest.y : null;
                String temp = "";
                if (headers != null) {
                    temp = (String)headers.get("gzipped");
                }

                byte[] data = null;
                // The body is unzipped only when the request carried gzipped=1; if unzipping
                // returns null, the raw bytes are used instead.
                if (TextUtils.equals((CharSequence)temp, (CharSequence)"1")) {
                    data = Utils.ungz(httpResponse.a);
                }

                if (data == null) {
                    data = httpResponse.a;
                }

                final String body = new String(data, "UTF-8");

                // A body without "status":"0" records nothing unless it contains the end of an
                // HTML page, which records code 5.
                if (!body.contains("\"status\":\"0\"")) {
                    if (body.contains("</body></html>")) {
                        J1_2.a(context).c(dummy, 5L, "open_error_cause",
                                "\u8bf7\u6c42\u53ef\u80fd\u88ab\u52ab\u6301\u4e86#0502");
                    }
                }
                else {
                    final StringBuffer buffer = new StringBuffer();
                    try {
                        buffer.append("#SHA1AndPackage#");
                        buffer.append(G2.i(context));
                        // If the response has no gsid header, get returns null and the resulting
                        // exception ends this block, so csid is skipped as well; text appended
                        // before that point is kept.
                        final String gsid = (String)((List)httpResponse.b.get("gsid")).get(0);
                        if (!TextUtils.isEmpty((CharSequence)gsid)) {
                            buffer.append("#gsid#").append(gsid);
                        }

                        final String csid = httpResponse.c;
                        if (!TextUtils.isEmpty((CharSequence)csid)) {
                            buffer.append("#csid#" + csid);
                        }
                    } catch (Throwable ignore) {
                    }

                    try {
                        final JSONObject json = new JSONObject(body);
                        // A body missing status or info gets the 0702 text and then also the 0703
                        // text, because getString below throws. Likewise, a body with status and
                        // info but no infocode never reaches the 0701 branch and gets only 0703.
                        if (!json.has("status") || !json.has("info")) {
                            sb.append("json is error:").append(body).append((CharSequence)buffer).append("#0702");
                        }

                        final String status = json.getString("status");
                        final String info = json.getString("info");
                        final String infocode = json.getString("infocode");

                        if ("0".equals(status)) {
                            sb.append("auth fail:").append(info).append((CharSequence)buffer).append("#0701");
                            ReportUtil.reportLocError(httpResponse.d, infocode, info);
                        }
                    } catch (Throwable ex) {
                        sb.append("json exception error:").append(ex.getMessage()).append((CharSequence)buffer).append("#0703");
                        CoreUtil.reportError(ex, "parser", "paseAuthFailurJson");
                    }

                    // Only INVALID_USER_KEY records code 7; every other status 0 body records code
                    // 8.
                    if (body.contains("\"info\":\"INVALID_USER_KEY\"")) {
                        J1_2.a(context).c(dummy, 7L, "open_error_cause", sb.toString());
                    } else if (body.contains("\"info\":\"UNKNOWN_ERROR\"")) {
                        J1_2.a(context).c(dummy, 8L, "open_error_cause", sb.toString());
                    } else {
                        J1_2.a(context).c(dummy, 8L, "open_error_cause", sb.toString());
                    }

                    // The shared builder is emptied after each report, so the next response starts
                    // with no leftover text.
                    if (sb.length() > 0) {
                        sb.delete(0, sb.length());
                    }
                }
            }
        } catch (Throwable tr) {
            // Any failure above, including one inside the recording calls, becomes a single code 4
            // record and does not stop the response from being built.
            J1_2.a(context).c(dummy, 4L, "open_error_cause",
                    "check response exception ex is" + tr.getMessage() + "#0403");
        }

        // encrypted bodies are flagged by the "encr" header
        if (httpRequest != null && httpRequest.y != null && !httpRequest.y.isEmpty() && "1".equals(httpRequest.y.get("encr")) && httpResponse != null) {
            // createApsRequest sets encr=1, so its replies are decrypted here. This overwrites the
            // response bytes, so the caller receives the decrypted body.
            httpResponse.a = Encrypt.decryptRsponse(httpResponse.a);
        }

        // Body and headers are copied only when bytes exist, but status values and error are
        // always set, so a failed call still yields a non-null response.
        final NetworkResponse response = new NetworkResponse((byte) 0, 3);
        if (httpResponse != null && httpResponse.a != null) {
            // returnBytes chooses between the raw array and a stream over that same array.
            if (request.returnBytes) {
                response.bytes = httpResponse.a;
            } else {
                response.stream = new ByteArrayInputStream(httpResponse.a);
            }
            response.headers = httpResponse.b;
        }
        response.statusCode = statusCode;
        response.httpStatus = httpStatus;
        response.error = error;
        return response;
    }

    /**
     * Builds a signed request for "/APS/r" URLs, writing User-Agent, KEY, ts, scode and encr into
     * the caller's map. The signature comes from J2.d over the timestamp and "key=" followed by
     * the key. If anything throws after the request object exists, the partly filled object is
     * still returned.
     */
    public j4_2 createApsRequest(android.content.Context context, String url,
                                 String host, HashMap data, byte[] contactId)
    {
        j4_2 req = null;
        try
        {
            req = new j4_2();
            data.put("User-Agent", "AMAP_Location_SDK_Android 11.2.000");
            data.put("KEY", G2.f(context));
            final String timestamp = J2.b();
            String signatureKey = "key=" + G2.f(context);
            final String scode = J2.d(context, timestamp, signatureKey);
            data.put("ts", timestamp);
            data.put("scode", scode);
            // The engine version is compared as a number: 5.3 or above adds aps_s_src, while 5.2
            // does not.
            if (Double.valueOf(CoreUtil.ENGINE_VERSION) >= 5.3) {
                data.put("aps_s_src", "openapi");
            }

            // encr=1 is what makes buildResponse decrypt the reply body.
            data.put("encr", "1");
            req.y = data;
            req.z = url;
            req.A = host;
            req.B = contactId;
            req.setProxy(e7_2.H(context));
            req.setConnectionTimeout(this.timeout);
            req.setSoTimeout(this.timeout);
            // getInstance sets running to true, so this picks HTTPS for the HTTP form.
            if (this.running) {
                req.setHttpProtocol(R8_2.HTTPS);
            } else {
                req.setHttpProtocol(R8_2.HTTP);
            }
        } catch (Throwable ignored) {}

        return req;
    }

    /**
     * Same as sendRequest except that the built request runs through L5_2.d instead of s8_2.n;
     * building, error capture and response handling are identical.
     */
    public NetworkResponse sendRequestLegacy(NetworkRequest request)
    {
        android.content.Context context = (android.content.Context)this.context;
        j4_2 httpRequest = null;
        if (request == null) {
            return null;
        }

        if (UrlUtil.isNeedTransform(request.url)) {
            final String transformedUrl = UrlUtil.urlTransform(context, 0, request.url);
            final String transformedHost = UrlUtil.urlTransform(context, 1, request.url);
            if (request.url.contains("/APS/r")) {
                httpRequest = this.createApsRequest((android.content.Context)this.context, transformedUrl, transformedHost, (HashMap)request.headers, request.body);
            } else {
                httpRequest = this.createSignedRequest((android.content.Context)this.context, transformedUrl, transformedHost, (HashMap)request.headers, request.body);
            }
        }
        else {
            final android.content.Context appContext = (android.content.Context)this.context;
            String requestUrl = request.url;
            httpRequest = this.createPlainRequest(appContext, requestUrl, requestUrl, (HashMap)request.headers, request.body);
        }

        int statusCode = 200;
        int httpStatus = 0;
        m9 httpResponse = null;
        e2_2 httpException = null;

        try {
            this.client.getClass();
            httpResponse = L5_2.d(httpRequest);
        } catch (e2_2 e) {
            Log.d("NetworkManager", "StatusMessage: " + e.i);
            Log.d("NetworkManager", "ErrorMessage: " + e.a);
            httpStatus = e.g;
            statusCode = e.f;
            httpException = e;
        }

        return this.buildResponse(request, httpRequest, httpResponse, statusCode, httpStatus, httpException);
    }

    /**
     * Builds an unsigned request with no added headers and no protocol choice. The caller's map,
     * even if null, is attached as it is.
     */
    public j4_2 createPlainRequest(android.content.Context context, String url,
                                   String host, HashMap data, byte[] contactId)
    {
        j4_2 req = null;
        try
        {
            req = new j4_2();
            req.y = data;
            req.z = url;
            req.A = host;
            req.B = contactId;
            req.setProxy(e7_2.H(context));
            req.setConnectionTimeout(this.timeout);
            req.setSoTimeout(this.timeout);
        } catch (Throwable ignored) {}

        return req;
    }

    /**
     * Registers the collector and, on SDK 26 or higher, the reporter with the location service,
     * both on the handler held in client; this needs the collector form. A call while already
     * running does nothing. running becomes true even if registration throws, so a failed start is
     * not retried until stop runs.
     */
    public synchronized void start()
    {
        if (!this.running) {
            try {
                AppContext.current.getLocationService().registerCollector((SatelliteSignalCollector)this.lock,
                        (CallbackHandler) ((Q0_2)this.client).c);
                if (AndroidEnv.sdkInt() >= 26) {
                    AppContext.current.getLocationService().registerReporter((GnssSignalReporter)this.context, (CallbackHandler) ((Q0_2)this.client).c);
                }
            } catch (Exception e) {
                Logger.debug("GnssSignalCollector", e);
            }
        }
        this.running = true;
    }

    /**
     * Builds a signed request for transformed non-APS URLs. The signing input is what X7_2.q
     * returns for the query of the URL-decoded address; when that is empty, or the URL is empty,
     * it falls back to "key=" plus the key, as createApsRequest does. It sets no encr header, so
     * buildResponse leaves the reply undecrypted.
     */
    public j4_2 createSignedRequest(android.content.Context context, String url,
                                    String host, HashMap data, byte[] contactId)
    {
        j4_2 req = null;
        try
        {
            req = new j4_2();
            data.put("User-Agent", "AMAP_Location_SDK_Android 11.2.000");
            data.put("KEY", G2.f(context));
            final String timestamp = J2.b();
            final String sorted;
            if (!TextUtils.isEmpty((CharSequence)url)) {
                // A malformed URL throws here. The request is then returned with none of its
                // fields set, although User-Agent and KEY are already in the caller's map.
                final String query = new URL(URLDecoder.decode(url, "UTF-8")).getQuery();
                sorted = X7_2.q(query);
            } else {
                sorted = "";
            }

            final String scode;
            if (TextUtils.isEmpty((CharSequence)sorted)) {
                final String signatureKey = "key=" + G2.f(context);
                scode = J2.d(context, timestamp, signatureKey);
            } else {
                scode = J2.d(context, timestamp, sorted);
            }

            data.put("ts", timestamp);
            data.put("scode", scode);
            req.y = data;
            req.z = url;
            req.A = host;
            req.B = contactId;
            req.setProxy(e7_2.H(context));
            req.setConnectionTimeout(this.timeout);
            req.setSoTimeout(this.timeout);
            if (this.running) {
                req.setHttpProtocol(R8_2.HTTPS);
            } else {
                req.setHttpProtocol(R8_2.HTTP);
            }
        } catch (Throwable ignored) {}
        return req;
    }

    /**
     * Unregisters what start registered, skipping the reporter below SDK 26. A call while not
     * running does nothing, and running becomes false even if unregistering throws.
     */
    public synchronized void stop()
    {
        if (this.running) {
            try {
                AppContext.current.getLocationService().unregisterCollector((SatelliteSignalCollector)this.lock);
                if (AndroidEnv.sdkInt() >= 26) {
                    AppContext.current.getLocationService().unregisterReporter((GnssSignalReporter)this.context);
                }
            } catch (Exception e) {
                Logger.debug("GnssSignalCollector", e);
            }
        }
        this.running = false;
    }

    /**
     * Reads under the same monitor that setTimeout writes under, so the latest stored value is
     * seen.
     */
    public int getTimeout()
    {
        synchronized (this.lock) {
            return this.timeout;
        }
    }

    /**
     * Stores a new value in the listener form and notifies every holder on its own executor. Once
     * a value has been set, storing the same one again is ignored: after setTimeout(2), another
     * setTimeout(2) returns early. The very first call notifies even with 0, the initial value,
     * because running is still false.
     */
    public void setTimeout(int val)
    {
        // drop holders whose reference has been cleared
        for (final SatelliteCallbackHolder cb : ((CopyOnWriteArrayList<SatelliteCallbackHolder>)this.context)) {
            // CopyOnWriteArrayList iterates over a snapshot, so removing entries inside the loop
            // is allowed and skips none.
            if (cb.listenerRef.get() == null) {
                ((CopyOnWriteArrayList)this.context).remove(cb);
            }
        }

        final Iterator iterator;
        synchronized (this.lock) {
            if (this.running && this.timeout == val) {
                return;
            }
            this.running = true;
            this.timeout = val;
            // The iterator is a snapshot taken under the lock, so notifications run outside it
            // without blocking getTimeout; holders registered later get their own notification
            // from register.
            iterator = ((CopyOnWriteArrayList<SatelliteCallbackHolder>)this.context).iterator();
        }

        while (iterator.hasNext()) {
            final SatelliteCallbackHolder cb = (SatelliteCallbackHolder) iterator.next();
            cb.executor.execute(new NotifyTask(11, cb));
        }
    }
}
