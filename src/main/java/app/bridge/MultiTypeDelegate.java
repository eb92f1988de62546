/*
 * Adapts one object to many unrelated callback and factory interfaces: barcode value accessors,
 * media codec and playlist callbacks, image loader factories, upload count storage, sensor and
 * location callbacks, window layout listeners and binder calls. Each instance holds one untyped
 * payload and an int type, set by the constructors, and every method casts the payload to the type
 * it expects, so each method only works on an instance built with a matching payload. The type
 * chooses the branch in build and attachCompleter, and the single-int constructor creates the
 * payload itself for some types. Checked exceptions inside several methods are rethrown unchecked
 * through sneakyThrow.
 */
package app.bridge;

import agnss.AgnssEngine;

import alarms.AlarmScheduler;

import audio.AudioRenderer;
import audio.DispatchTask;

import barcodes.BarcodeSource;

import barcodevalue.Address;
import barcodevalue.CalendarDateTime;
import barcodevalue.DriverLicense;
import barcodevalue.Email;
import barcodevalue.GeoPoint;
import barcodevalue.Phone;

import binder.BaseProxy;
import binder.ParcelCodec;

import buffer.BufferObserver;
import buffer.BufferTask;
import buffer.SensorBuffer;

import cachekey.KeyUpdater;

import chain.FutureChain;
import chain.ListFuture;

import checks.ClassRef;

import clock.Clock;

import cloud.CloudConfig;
import cloud.ConfigStore;

import codec.BufferEnqueuer;

import collectors.CollectorAdapter;

import common.ParserException;
import common.TrackGroup;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import coroutines.CoroutineState;

import counting.CountTunnel;

import db.DbException;
import db.RowValues;

import decoder.CryptoInfo;

import app.iod2.DeviceUtil;

import dispatch.AppContext;
import dispatch.BarcodeData;
import dispatch.CalendarData;
import dispatch.ContactData;
import dispatch.EmailData;
import dispatch.GeoData;
import dispatch.LicenseData;
import dispatch.Logger;
import dispatch.NameData;
import dispatch.PhoneData;
import dispatch.Preconditions;
import dispatch.SmsData;
import dispatch.UrlData;
import dispatch.WifiData;

import env.AndroidEnv;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import concurrent.Completer;
import futures.Resolver;

import gmsclient.ApiClient;
import gmsclient.ApiHolder;
import gmsclient.ApiRequest;
import gmsclient.ResultBinder;
import gmsclient.ServiceStub;

import gnss.Gnss3dmaDetector;
import app.gnss.GnssAlgoController;

import gnssalgo.ContactRowLoader;
import gnssalgo.GnssAlgoConfig;
import gnssalgo.SensorLock;

import hls.HlsPeriod;
import hls.SampleStreamWrapper;

import links.UrlBookmark;

import listeners.LocationListener;

import loader.AssetFetcherFactory;
import loader.AssetLoader;
import loader.LoaderRegistry;
import loader.ModelLoader;
import loader.LoaderFactory;
import loader.UriFetcherFactory;
import loader.UriLoader;

import locating.LocationCallback;
import inject.ValueProvider;

import location.CursorProxy;

import looper.AmapLooper;

import manifest.ManifestParser;

import model.ValueHolder;

import app.device.monitor.ActionDispatcher;

import network.MediaLog;
import network.NetworkManager;

import offline.MiniOfflineDatabase;

import parsing.Parser;

import recycler.BoundsCallback;
import recycler.LayoutManager;
import recycler.RecyclerLayoutParams;

import remote.RemoteCall;
import remote.TypedTask;

import schema.CountColumns;

import sensors.AccelerometerListener;
import app.sensor.SensorHub;

import source.ClientEntry;
import source.LoaderCallback;
import source.SequenceableLoader;

import provider.DbProvider;

import tasks.ContactFilter;
import tasks.TaskState;

import transport.TransportCore;
import transport.TransportScheduler;

import app.request.UploadTunnel;

import upload.MessageCallback;
import collect.upload.UploadController;

import wifi.WifiNetwork;

import window.LayoutCallback;

import windowlayout.ConsumerHandler;
import windowlayout.ListenerToken;

import workers.TypedWorker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.S4_2;
import com.amap.api.col._3sl.U5_2;
import com.amap.api.location.ISensorListenerDelegate;
import com.amap.location.support.bean.location.AmapLocation;
import com.bumptech.glide.load.data.AssetPathFetcher;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MultiTypeDelegate
        implements ContactRowLoader,
        CountTunnel,
        Resolver,
        AccelerometerListener,
        LoaderFactory,
        AssetFetcherFactory,
        UriFetcherFactory,
        Flow,
        LoaderCallback,
        RemoteCall,
        KeyUpdater,
        BarcodeSource,
        Parser,
        LocationCallback,
        BoundsCallback,
        BufferEnqueuer,
        MessageCallback,
        ValueProvider {
    /**
     * Set once by a constructor; build picks AssetLoader only for 8, attachCompleter picks
     * FutureChain only for 3, and the int constructor creates a payload for 14, 19, 23, 27 and 28.
     */
    public final int type;

    /**
     * Static shared reference; volatile so a write from one thread is seen by reads on other
     * threads.
     */
    public static volatile MultiTypeDelegate instance = null;



    /**
     * The one object every method works on; its runtime class must match the cast in whichever
     * method is called, or a ClassCastException follows. purgeOldRecords replaces it with the task
     * it builds.
     */
    public Object payload;

    /**
     * Loads Consumer through the payload ClassLoader rather than this class's own loader, so the
     * proxy interface and the reflective method lookups in addLayoutListener use the class the
     * extension object was compiled against.
     */
    public Class consumerClass() throws ClassNotFoundException {
        Class<?> aClass = ((ClassLoader) payload).loadClass("java.util.function.Consumer");
        return aClass;
    }



    /** The debug line of one upload record: its code, size and text. */
    public static String formatRecord(int code, byte[] data) {
        // The middle field is the byte count, not the character count: code 3 with the bytes of
        // "é" gives "3,2,é", since that character takes two bytes in UTF-8.
        return code + "," + data.length + "," + new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Counts how many whole chunks of chunkSize fit in bytesRead bytes by stepping a running
     * length one byte at a time and resetting it each time it reaches chunkSize. With a positive
     * chunkSize a trailing partial chunk is not counted: 10 bytes in chunks of 4 reach length 4
     * twice and end at length 2, and 2 + 1 > 4 is false, so the result is 2. Zero or negative
     * bytesRead skips the loop.
     */
    public static int countChunks(int bytesRead,int chunkSize){
        int count = 0;
        int length = 0;
        for (int index = 0; index < bytesRead; index++) {
            length++;
            if (length == chunkSize) {
                count++;
                length = 0;
            } else if (length > chunkSize) {
                count++;
                length = 1;
            }
        }
        // After the loop, length is below chunkSize whenever chunkSize is positive, so this adds a
        // chunk only when chunkSize is less than one.
        if( length + 1 > chunkSize) {
            count++;
        }
        return count;
    }






    /**
     * Logs the error, then hands it to the renderer's event dispatcher on that dispatcher's
     * handler thread; with no handler nothing is posted, and the error is only logged.
     */
    public void reportAudioSinkError(Exception exception) {
        MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", exception);
        Q0_2 dispatcher = ((AudioRenderer) payload).eventDispatcher;
        Handler handler = (Handler) dispatcher.b;
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, exception, 8));
        }
    }

    /**
     * Called once per wrapper as it finishes preparing; each call decrements the period's pending
     * count and only the call that brings it to zero or below goes on to publish tracks.
     */
    public void releaseCounter() {
        HlsPeriod period = (HlsPeriod) payload;
        int remaining = period.pendingPrepareCount - 1;
        period.pendingPrepareCount = remaining;
        if (remaining > 0) {
            return;
        }
        // A first pass sizes the combined array, so wrappers with 2 and 3 track groups give an
        // array of 5.
        SampleStreamWrapper[] wrappers = period.wrappers;
        int total = 0;
        for (SampleStreamWrapper wrapper : wrappers) {
            wrapper.assertPrepared();
            total += wrapper.trackGroups.length;
        }
        TrackGroup[] groups = new TrackGroup[total];
        SampleStreamWrapper[] allWrappers = period.wrappers;
        int index = 0;
        // The second pass copies groups in wrapper order, so with 2 and 3 groups the first wrapper
        // fills indices 0 and 1 and the second fills 2 to 4.
        for (SampleStreamWrapper wrapper : allWrappers) {
            wrapper.assertPrepared();
            int count = wrapper.trackGroups.length;
            for (int groupIndex = 0; groupIndex < count; groupIndex++) {
                wrapper.assertPrepared();
                groups[index] = wrapper.trackGroups.get(groupIndex);
                index++;
            }
        }
        // The track groups are stored before onPrepared runs, so the callback can read them from
        // the period.
        period.trackGroups = new ClientEntry(groups);
        period.callback.onPrepared(period);
    }

    /**
     * Deletes rows of the LCL table whose timestamp, in whole seconds, is older than the cutoff,
     * inside one transaction, then closes the database and keeps a new task as the payload.
     */
    public void purgeOldRecords() {
        try {
            TypedTask task = new TypedTask((byte) 0, 9);
            task.worker = new TypedWorker(12);
            MiniOfflineDatabase offline = MiniOfflineDatabase.getInstance();
            try {
                offline.db.beginTransaction();
                // keep only entries from the last 35 days
                long cutoff = (System.currentTimeMillis() / 1000) - 3024000;
                String[] whereArgs = {String.valueOf(cutoff)};
                offline.db.delete("LCL", "timestamp<?", whereArgs);

                offline.db.setTransactionSuccessful();
            } catch (Throwable t) {
                // A database error triggers the database's own recover step; any other failure is
                // only logged, and the transaction ends without being marked successful, so the
                // delete is not committed.
                if (t instanceof DbException) {
                    offline.recover();
                } else {
                    Logger.warn("MiniOfflineDatabase", Logger.stackTrace(t));
                }
            } finally {
                // endTransaction runs in finally so a transaction opened by beginTransaction is
                // always closed; errors from closing it are dropped.
                try {
                    offline.db.endTransaction();
                } catch (Throwable ignored) {
                }
            }
            MiniOfflineDatabase.getInstance().closeDatabase();
            payload = task;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }



    /**
     * Works on a type 27 instance, whose payload is a nested type 28 delegate holding a TaskState;
     * clears that state's result to null.
     */
    public void resetCache() {
        ((TaskState) ((MultiTypeDelegate) payload).payload).setResult(null);
    }

    /**
     * Registers a dynamic Consumer proxy with the extension object by reflection and returns a
     * token holding the remove method, the extension and the same proxy, so the listener can later
     * be removed with the identical instance. The payload must be the ClassLoader used by
     * consumerClass.
     */
    public ListenerToken addLayoutListener(Object extension, ClassRef consumerType, Activity activity, LayoutCallback callback) {
        try {
            Object[] args = new Object[2];
            args[0] = activity;
            // The handler receives each proxy call and forwards it, together with consumerType, to
            // the callback.
            ConsumerHandler handler = new ConsumerHandler(consumerType, callback);
            Object proxy = Proxy.newProxyInstance((ClassLoader) payload, new Class[]{consumerClass()}, handler);
            args[1] = proxy;
            extension.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, consumerClass()).invoke(extension, args);
            Method method = extension.getClass().getMethod("removeWindowLayoutInfoListener", consumerClass());
            return new ListenerToken(method, extension, proxy);
        } catch (Throwable t) {
            // Reflection and class loading failures leave unchanged and unchecked through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    @Override
    public int getParentEnd() {
        LayoutManager layoutManager = (LayoutManager) payload;
        // The end of the usable vertical area, for example height 800 with bottom padding 24 gives
        // 776.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }
    @Override
    public GeoPoint getGeoPoint() {
        // Each barcode accessor below reads a field of the BarcodeData payload; an absent
        // sub-object gives null rather than an empty value.
        GeoData geo = ((BarcodeData) payload).geoPoint;
        if (geo != null) {
            return new GeoPoint(geo.latitude, geo.longitude);
        }
        return null;
    }

    @Override
    public void onMessage(Object message, int what, int arg1, int arg2) {
        // Any exception while handling the message schedules a retry instead of reaching the
        // caller.
        UploadController uploadController = (UploadController) payload;
        try {
            UploadController.handleMessage(uploadController, what, arg1, arg2, message);
        } catch (Exception e) {
            uploadController.scheduleRetry();
        }
    }
    @Override
    public Phone getPhone() {
        PhoneData phone = ((BarcodeData) payload).phone;
        if (phone != null) {
            return new Phone(phone.number, phone.type);
        }
        return null;
    }
    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // The collector is wrapped before the payload flow collects into it; if the inner collect
        // suspends, the suspension marker is passed up so the caller suspends too, and otherwise
        // collection has finished and Unit is returned.
        Object result = ((Flow) payload).collect(new CollectorAdapter(collector, 0), continuation);
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }


    @Override
    public String getRawValue() {
        return ((BarcodeData) payload).rawValue;
    }

    public void setPaymentRequestEnabled(boolean enabled) {
        ((WebSettingsBoundaryInterface) payload).setPaymentRequestEnabled(enabled);
    }
    @Override
    public Rect getBoundingBox() {
        // Builds the smallest rectangle holding every corner point: points (10,20), (50,15) and
        // (40,60) give left 10, top 15, right 50, bottom 60. Null corner points give null; an
        // empty array keeps the starting values, so left and top stay Integer.MAX_VALUE and right
        // and bottom stay Integer.MIN_VALUE.
        BarcodeData bubbleViewItem = (BarcodeData) this.payload;
        if (bubbleViewItem.cornerPoints != null) {
            int left = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int top = Integer.MAX_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (int i = 0; i < bubbleViewItem.cornerPoints.length; i++) {
                left = Math.min(left, bubbleViewItem.cornerPoints[i].x);
                right = Math.max(right, bubbleViewItem.cornerPoints[i].x);
                top = Math.min(top, bubbleViewItem.cornerPoints[i].y);
                bottom = Math.max(bottom, bubbleViewItem.cornerPoints[i].y);
            }
            return new Rect(left, top, right, bottom);
        }
        return null;
    }
    @Override
    public byte[] getRawBytes() {
        return ((BarcodeData) payload).rawBytes;
    }

    @Override
    public int getParentStart() {
        return ((LayoutManager) payload).getPaddingTop();
    }

    @Override
    public ValueHolder getCalendarEvent() {
        // A start or end that is null stays null in the result; only present values are wrapped as
        // CalendarDateTime from their raw strings.
        CalendarDateTime none = null;
        CalendarData event = ((BarcodeData) payload).calendarEvent;
        if (event == null) {
            return null;
        }
        return new ValueHolder(
                event.summary,
                event.description,
                event.location,
                event.organizer,
                event.status,
                event.start == null ? null : new CalendarDateTime(event.start.rawValue, false),
                event.end != null ? new CalendarDateTime(event.end.rawValue, false) : none);
    }

    @Override
    public int getChildStart(View view) {
        // The child's start including its decoration and margin: top 100 with a top decor inset of
        // 8 and a top margin of 4 gives 88.
        return view.getTop() -
                ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.top -
                ((ViewGroup.MarginLayoutParams)
                        ((RecyclerLayoutParams) view.getLayoutParams())).topMargin;
    }

    @Override
    public int getChildEnd(View view) {
        // The mirror of getChildStart: bottom 200 with a bottom inset of 8 and a bottom margin of
        // 4 gives 212.
        return view.getBottom() +
                ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.bottom +
                ((ViewGroup.MarginLayoutParams)
                        ((RecyclerLayoutParams) view.getLayoutParams())).bottomMargin;
    }

    @Override
    public View getChildAt(int position) {
        return ((LayoutManager) payload).getChildAt(position);
    }

    @Override
    public Point[] getCornerPoints() {
        return ((BarcodeData) payload).cornerPoints;
    }

    /**
     * Builds a TransportCore from the first seven slots of the ValueHolder payload, which must
     * hold four Clocks, two TransportSchedulers and the uploader in that order; any other order
     * fails the casts.
     */
    @Override
    public Object get() {
        Clock firstClock = (Clock) ((ValueHolder) payload).first;
        Clock secondClock = (Clock) ((ValueHolder) payload).second;
        Clock thirdClock = (Clock) ((ValueHolder) payload).third;
        Clock fourthClock = (Clock) ((ValueHolder) payload).fourth;
        TransportScheduler firstScheduler = (TransportScheduler) ((ValueHolder) payload).fifth;
        TransportScheduler secondScheduler = (TransportScheduler) ((ValueHolder) payload).sixth;
        com.amap.api.col._3sl.E_2 uploader = (com.amap.api.col._3sl.E_2) ((ValueHolder) payload).seventh;

        return new TransportCore(firstClock, secondClock, thirdClock, fourthClock, firstScheduler, secondScheduler, uploader);
    }

    @Override
    public int getValueType() {
        return ((BarcodeData) payload).valueType;
    }

    @Override
    public long getStorePeriod() {
        // Read from the settings JSON on each call, so a changed configuration takes effect at
        // once; a missing or non-numeric key gives 60000.
        return  ((JSONObject) ((UploadTunnel) payload).settings.json).optLong("storePeriod", 60000L);
    }

    @Override
    public WifiNetwork getWifi() {
        WifiData wifi = ((BarcodeData) payload).wifi;
        if (wifi != null) {
            return new WifiNetwork(wifi.encryptionType, wifi.ssid, wifi.password);
        }
        return null;
    }

    @Override
    public long getBufferSize() {
        // Same lookup as getStorePeriod, defaulting to 100 when the key is absent.
        return ((JSONObject) ((UploadTunnel) payload).settings.json).optLong("bufferSize",100L);
    }

    @Override
    public DriverLicense getDriverLicense() {
        LicenseData license = ((BarcodeData) payload).driverLicense;
        if (license == null) {
            return null;
        }
        return new DriverLicense(license.documentType, license.firstName, license.middleName, license.lastName,
                license.gender, license.addressStreet, license.addressCity, license.addressState, license.addressZip,
                license.licenseNumber, license.issueDate, license.expiryDate, license.birthDate, license.issuingCountry);
    }

    @Override
    public Email getEmail() {
        EmailData email = ((BarcodeData) payload).email;
        if (email != null) {
            return new Email(email.address, email.subject, email.body, email.type);
        }
        return null;
    }

    @Override
    public U5_2 getSms() {
        SmsData sms = ((BarcodeData) payload).sms;
        if (sms != null) {
            return new U5_2(8, sms.message, sms.phoneNumber, false);
        }
        return null;
    }

    @Override
    public ValueHolder getContactInfo() {
        // Copies the contact into value objects in the order name, organization, title, phones,
        // emails, URLs, addresses. Null entries inside the phone, email and address arrays are
        // skipped, and an absent array gives an empty list.
        ContactData passInfo = ((BarcodeData) this.payload).contactInfo;
        if (passInfo == null) {
            return null;
        }
        NameData userInfo = passInfo.name;
        ValueHolder personName = null;
        if (userInfo != null) {
            personName =
                    new ValueHolder(
                            userInfo.formattedName, userInfo.pronunciation, userInfo.prefix, userInfo.first,
                            userInfo.middle, userInfo.last, userInfo.suffix);
        }
        List<Phone> counts = new ArrayList<>();
        if (passInfo.phones != null) {
            for (int i = 0; i < passInfo.phones.length; i++) {
                if (passInfo.phones[i] != null) {
                    counts.add(
                            new Phone(
                                    passInfo.phones[i].number,
                                    passInfo.phones[i].type));
                }
            }
        }
        List<Email> stats = new ArrayList<>();
        if (passInfo.emails != null) {
            for (int i = 0; i < passInfo.emails.length; i++) {
                if (passInfo.emails[i] != null) {
                    stats.add(
                            new Email(
                                    passInfo.emails[i].address, passInfo.emails[i].subject, passInfo.emails[i].body,
                                    passInfo.emails[i].type));
                }
            }
        }
        List<String> pdots = new ArrayList<>();
        if (passInfo.urls != null) {
            // Arrays.asList gives a fixed-size list view backed by the URL array, so null entries
            // in it are kept and the list cannot grow.
            pdots = Arrays.asList(passInfo.urls);
        }
        List<Address> shownum = new ArrayList<>();
        if (passInfo.addresses != null) {
            for (int i = 0; i < passInfo.addresses.length; i++) {
                if (passInfo.addresses[i] != null) {
                    shownum.add(
                            new Address(
                                    passInfo.addresses[i].type, passInfo.addresses[i].lines));
                }
            }
        }
        return new ValueHolder(
                personName, passInfo.organization, passInfo.title, counts, stats, pdots, shownum);
    }



    @Override
    public boolean trimStorage(long ts) {
        long msgsize = 24 * ts;
        long vsize;
        try {
            UploadTunnel tunnel = (UploadTunnel) payload;
            DbProvider provider = tunnel.provider;
            try {
                vsize = provider.database.count(tunnel.tableName);
            } catch (DbException dbException) {
                Logger.error("DBProvider", dbException.getMessage(), dbException);
                provider.handleError();
                vsize = 0;
            }
        } catch (Exception e) {
            Logger.logException("NewCountTunnel", e);
            return false;
        }
        long valuedelta = (vsize * 24) + msgsize;

        if (valuedelta > ((JSONObject)((UploadTunnel)payload).settings.json).optLong("maxSizeInDB", 500000L))  {
            valuedelta -= ((JSONObject)((UploadTunnel)payload).settings.json).optLong("maxSizeInDB", 500000L);
            UploadTunnel tunnel = (UploadTunnel)payload;
            // Expired rows go first: those whose time is older than validityTimeInDB, by default
            // 864000000 ms (ten days), before now.
            int expired = tunnel.provider.delete(tunnel.tableName, "time < ?",
                    new String[]{String.valueOf(System.currentTimeMillis() - ((JSONObject)((UploadTunnel)payload).settings.json)
                            .optLong("validityTimeInDB", 864000000L))});
            if (expired > 0) {
                valuedelta -= expired * 24;
            }
            // Ceiling division, so a remainder of even one byte drops one more whole row.
            long cnt = valuedelta / 24 + ((valuedelta % 24) > 0 ? 1 : 0);
            if (cnt > 0) {
                CursorProxy cursor;
                try {
                    UploadTunnel queryTunnel = (UploadTunnel)payload;
                    // The limit string "offset, count" reads only the row at position cnt, for
                    // example "76, 1" when cnt is 77; every row with an ID up to that row's ID is
                    // then deleted.
                    cursor = queryTunnel.provider.query(
                            queryTunnel.tableName, new String[]{"ID"}, null, null, null, (cnt - 1) + ", 1");
                } catch (Exception e) {
                    Logger.logException("NewCountTunnel", e);
                    return false;
                }
                try {
                    if (cursor == null || !cursor.moveToFirst()) {
                        return false;
                    }
                    long row = cursor.getLong(0);
                    UploadTunnel deleteTunnel = (UploadTunnel)payload;
                    int deleted = deleteTunnel.provider.delete(deleteTunnel.tableName, "ID <= ?",
                            new String[]{String.valueOf(row)});
                    return deleted > 0;
                } catch (Exception e) {
                    Logger.logException("NewCountTunnel", e);
                    return false;
                } finally {
                    // The cursor is closed on every path out of this block, including the early
                    // returns.
                    DeviceUtil.closeQuietly(cursor);
                }
            }
        }

        return true;
    }
    @Override
    public void flushCounts(ArrayList list) {
        try {
            for (Integer countType : ((UploadTunnel)payload).pendingCounts.keySet()) {
                // A type whose count is null in the map is written as 0.
                int pendingCount = ((UploadTunnel)payload).pendingCounts.get(countType) == null ? 0 : ((UploadTunnel)payload).pendingCounts.get(countType).intValue();
                CursorProxy cursor = null;
                boolean found = false;
                try {
                    try {
                        UploadTunnel queryTunnel = (UploadTunnel)payload;
                        // Fetches only the newest row of this type, ordered by time descending and
                        // limited to one.
                        cursor = queryTunnel.provider.query(
                                queryTunnel.tableName, CountColumns.ALL, "type = ? ",
                                new String[]{String.valueOf(countType)}, "time DESC", "0, 1");

                        if (cursor != null && cursor.moveToFirst()) {
                            long ltime = cursor.getLong(cursor.getColumnIndex("time"));
                            long delta = System.currentTimeMillis() - ltime;
                            // Merging needs a row that is strictly in the past and younger than
                            // timeGapOfAutoMerge, default 600000 ms; a row stamped at or after the
                            // current time is not merged.
                            if (delta > 0 && delta < ((JSONObject)((UploadTunnel)payload).settings.json).optLong("timeGapOfAutoMerge", 600000L)) {
                                long id = cursor.getLong(cursor.getColumnIndex("ID"));

                                // merge into the latest row unless it was already uploaded
                                if (id > ((UploadTunnel)payload).lastUploadedId) {
                                    int oldvalue = cursor.getInt(cursor.getColumnIndex("value"));
                                    RowValues values = new RowValues();
                                    values.putLong(id, "ID");
                                    // The pending count is added to the stored value, so a row
                                    // holding 5 with 3 pending becomes 8.
                                    values.putInt("value", oldvalue + pendingCount);
                                    UploadTunnel updateTunnel = (UploadTunnel)payload;
                                    DbProvider provider = updateTunnel.provider;
                                    int iresult;
                                    try {
                                        iresult = provider.database.update(updateTunnel.tableName, values, "ID = " + id, null);
                                    } catch (DbException dbException) {
                                        Logger.error("DBProvider", dbException.getMessage(), dbException);
                                        provider.handleError();
                                        iresult = 0;
                                    }
                                    // Only an update that changed the row counts as merged; an
                                    // error or no row changed inserts a new row for this type.
                                    if (iresult > 0) {found = true; } else {found = false; };
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException("NewCountTunnel", e);
                    }
                } finally {
                    DeviceUtil.closeQuietly(cursor);
                }
                // A merged type is done; every other case falls through to inserting a new row
                // stamped with the current time.
                if (found)
                    continue;
                RowValues values = new RowValues();
                values.putInt("type", countType);
                values.putLong(System.currentTimeMillis(), "time");
                values.putInt("value", pendingCount);
                UploadTunnel insertTunnel = (UploadTunnel)payload;
                DbProvider provider = insertTunnel.provider;
                long rowid;
                try {
                    rowid = provider.database.insert(insertTunnel.tableName, values);
                } catch (DbException dbException) {
                    Logger.error("DBProvider", dbException.getMessage(), dbException);
                    provider.handleError();
                    rowid = 0;
                }
                // An insert result of -1 stops the loop, leaving the remaining types unwritten; an
                // insert failure that raised an exception gives 0 instead and the loop goes on.
                if (rowid == -1) {break; }
            }
            ((UploadTunnel)payload).pendingCounts.clear();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public int getFormat() {
        return ((BarcodeData) payload).format;
    }

    @Override
    public UrlBookmark getUrl() {
        UrlData url = ((BarcodeData) payload).url;
        if (url != null) {
            return new UrlBookmark(url.title, url.url, 1);
        }
        return null;
    }


    @Override
    public DataFetcher buildFetcher(AssetManager manager, String path) {
        // Builds an asset fetcher for the path relative to the given AssetManager; the payload is
        // not used.
        return new AssetPathFetcher(manager, path, 0);
    }

    @Override
    public DataFetcher buildUriFetcher(Uri uri) {
        // Only works when the payload is the ContentResolver that resolves the URI.
        return new com.bumptech.glide.load.data.LocalUriFetcher((ContentResolver) payload, uri, 0);
    }



    @Override
    public String getDisplayValue() {
        return ((BarcodeData) payload).displayValue;
    }



    @Override
    public void start() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void teardown() {
    }

    @Override
    public ModelLoader build(LoaderRegistry arg) {
        switch(this.type) {
            case 8:
                return new AssetLoader(0, (AssetManager) this.payload, this);
            default:
                return new UriLoader(this);
        }
    }

    @Override
    public void onAccelerometerChanged(long timestamp, float[] values) {
        if(values != null && values.length == 6) {
            S4_2 tracker = ((SensorHub)this.payload).accelTracker;
            if(tracker != null) {
                // The timestamp is converted from nanoseconds to milliseconds by dividing by
                // 1000000.
                long timestampMillis = timestamp / 1000000L;
                float x = values[0];
                float y = values[1];
                float z = values[2];
                float biasX = values[3];
                float biasY = values[4];
                float biasZ = values[5];
                // convert g to m/s^2
                float accelX = x * SensorManager.GRAVITY_EARTH;
                float accelY = y * SensorManager.GRAVITY_EARTH;
                float accelZ = z * SensorManager.GRAVITY_EARTH;
                // low-pass filter keeps the gravity part, the rest is linear acceleration
                double[] gravity = tracker.i;
                // Each step moves the stored estimate 20 percent toward the new reading: starting
                // from 0 with a reading of 9.8, it becomes 1.96, and the difference left for the e
                // field is 7.84.
                double gravityX = gravity[0] = gravity[0] * 0.800000011920929 + accelX * 0.19999999F;
                double gravityY = gravity[1] = gravity[1] * 0.800000011920929 + accelY * 0.19999999F;
                double gravityZ = gravity[2] = gravity[2] * 0.800000011920929 + accelZ * 0.19999999F;
                tracker.e = accelX - gravityX;
                tracker.f = accelY - gravityY;
                tracker.g = accelZ - gravityZ;
                long currentTimeMillis = System.currentTimeMillis();
                // At most one sample every 100 ms is added to the running sum; after 30 samples
                // the mean magnitude is stored in h and the sum and count restart.
                if(currentTimeMillis - tracker.k >= 100L) {
                    double linearX = tracker.e;
                    double linearY = tracker.f;
                    double linearZ = tracker.g;
                    double magnitude = Math.sqrt(linearZ * linearZ + (linearY * linearY + linearX * linearX));
                    tracker.l += 1L;
                    tracker.k = currentTimeMillis;
                    tracker.j += magnitude;
                    if(tracker.l >= 30L) {
                        tracker.h = tracker.j / tracker.l;
                        tracker.j = 0.0;
                        tracker.l = 0L;
                    }
                }

                if(!tracker.a.isEmpty()) {
                    ArrayList listeners = tracker.a;
                    // The size is read once before the loop, and null entries in the listener list
                    // are skipped.
                    int size = listeners.size();
                    int index = 0;
                    while(index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ISensorListenerDelegate delegate = (ISensorListenerDelegate) listener;
                        if(delegate != null) {
                            delegate.onSetAccelerometer(timestampMillis, 40, accelX, accelY, accelZ, biasX, biasY, biasZ);
                        }
                    }
                }
            }
        }
    }




    @Override
    public void accept(Object connectedClient, Object taskSource) {
        ApiClient client = (ApiClient) connectedClient;
        ResultBinder binder = new ResultBinder(((ContactFilter) taskSource), 1);
        BaseProxy proxy = (ServiceStub) client.getService();
        ApiRequest request = (ApiRequest) payload;
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.descriptor);
        int marker = ParcelCodec.marker;
        parcel.writeStrongBinder(binder);
        ParcelCodec.writeParcelable(parcel, request);
        parcel.writeStrongBinder(null);
        proxy.transact(parcel, 2);
    }

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest digest) {
        Long number = (Long) value;
        digest.update(keyBytes);
        // The buffer is shared by every call on this instance, so the lock keeps concurrent
        // callers from overwriting each other's bytes before they are digested.
        synchronized ((ByteBuffer) payload) {
            ((Buffer) (ByteBuffer) payload).position(0);
            digest.update(((ByteBuffer) payload).putLong(number.longValue()).array());
        }
    }

    @Override
    public void onLocationChanged(int code, AmapLocation amapLocation) {
        AgnssEngine engine = (AgnssEngine) payload;
        if (amapLocation == null) {
            return;
        }
        LocationListener listener = engine.listener;
        if (listener != null) {
            listener.onLocation(amapLocation);
        }
        engine.lastLocation = amapLocation;
        Logger.info("gnssloc", "agnss soft:" + DeviceUtil.formatLocation(amapLocation));
    }

    @Override
    public Object parse(Uri uri, androidx.media3.datasource.DataSourceInputStream inputStream) throws IOException {
        try {
            // A null encoding lets the parser detect the encoding from the stream.
            XmlPullParser parser = ((XmlPullParserFactory)payload).newPullParser();
            parser.setInput(inputStream, null);
            return new ManifestParser(uri.toString()).parse(parser);
        }
        catch (XmlPullParserException e) {
            // An I/O failure wrapped by the XML parser is rethrown as the original IOException;
            // any other parse error becomes a malformed-manifest ParserException.
            if (e.getDetail() instanceof IOException) {
                throw (IOException) e.getDetail();
            }
            throw ParserException.forMalformedManifest(e, null);
        }
    }

    @Override
    public Object attachCompleter(Completer completer) {
        switch (this.type) {
            case 3: {
                FutureChain chain = (FutureChain) payload;
                Preconditions.checkState("The result can only set once!", chain.completer == null);
                chain.completer = completer;
                return "FutureChain[" + chain + "]";
            }
            default: {
                ListFuture listFuture = (ListFuture) payload;
                Preconditions.checkState("The result can only set once!", listFuture.completer == null);
                listFuture.completer = completer;
                return "ListFuture[" + this + "]";
            }
        }
    }

    @Override
    public void onContinueLoadingRequested(SequenceableLoader source) {
        // Forwards the request as coming from the period itself; the source argument is not passed
        // on.
        HlsPeriod period = (HlsPeriod) payload;
        period.callback.onContinueLoadingRequested(period);
    }



    @Override
    public void queueInputBuffer(int index, int size, int flags, long presentationTimeUs) {
        MediaCodec mediaCodec = (MediaCodec) payload;

        // MediaCodec takes its arguments in a different order from this interface; the offset is
        // always 0, and flags moves after the timestamp.
        mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);

    }

    @Override
    public void setParameters(Bundle bundle) {
        MediaCodec mediaCodec = (MediaCodec) payload;

        mediaCodec.setParameters(bundle);

    }

    @Override
    public void queueSecureInputBuffer(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags) {
        MediaCodec mediaCodec = (MediaCodec) payload;

        // The codec receives the framework crypto info carried inside the wrapper, with the offset
        // again fixed at 0.
        mediaCodec.queueSecureInputBuffer(index, 0, cryptoInfo.frameworkCryptoInfo, presentationTimeUs, flags);

    }

    @Override
    public void flush() {
    }

    /**
     * Type 7 wraps a new AlarmScheduler built from the context.
     */
    public MultiTypeDelegate(Context context)
    {
        this.type = 7;
        AlarmScheduler alarmManager = new AlarmScheduler(context, false);
        this.payload = alarmManager;
    }

    public MultiTypeDelegate(int type, Object payload)
    {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Type 12 keeps only the request as payload, which accept later writes into the parcel.
     */
    public MultiTypeDelegate(ApiHolder holder, ApiRequest request)
    {
        this.type = 12;
        this.payload = request;
    }

    public MultiTypeDelegate(int type)
    {
        this.type = type;
        // some types create their own payload
        switch (type) {
            case 14:
                this.payload = ByteBuffer.allocate(8);
                return;
            case 19:
                this.payload = new SparseIntArray();
                return;
            case 23:
                try {
                    this.payload = XmlPullParserFactory.newInstance();
                    return;
                } catch (XmlPullParserException e) {
                    // The checked factory failure is rethrown unchecked, since constructors used
                    // this way declare no exceptions.
                    throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
                }
            case 27:
                // Type 27 nests a type 28 delegate, giving the two-level payload chain that
                // resetCache reads.
                this.payload = new MultiTypeDelegate(28);
                return;
            case 28:
                this.payload = new TaskState();
                return;
            default:
                return;
        }
    }

    @Override
    public void onLooperPrepared(AmapLooper looper) {
        if (AndroidEnv.logLevel == 8) {
            Logger.debug("gnssalgo", "onAmapLooperPrepared, isRemoteProcess:true, localCloud:" + CloudConfig.instance.toString());
        }

        GnssAlgoController controller = (GnssAlgoController) this.payload;
        controller.sensorHandler = looper;
        controller.rtkEngine = AppContext.rtkFactory.create(looper, new ActionDispatcher(25, (GnssAlgoController) payload));
        GnssAlgoController stateController = (GnssAlgoController) this.payload;
        NetworkManager networkManager = new NetworkManager();
        networkManager.timeout = 0;
        networkManager.lock = new SensorLock(networkManager);
        networkManager.context = looper;
        stateController.sensorState = networkManager;
        GnssAlgoController bufferController = (GnssAlgoController) this.payload;
        SensorBuffer sensorBuffer = new SensorBuffer();
        // The buffer starts disabled and not paused with an empty sample list, and its task and
        // observer both refer back to it.
        sensorBuffer.enabled = false;
        sensorBuffer.paused = false;
        sensorBuffer.samples = new ArrayList<>();
        sensorBuffer.lock = new ReentrantReadWriteLock();
        sensorBuffer.task = new BufferTask(0, sensorBuffer);
        sensorBuffer.observer = new BufferObserver(sensorBuffer, 2);
        bufferController.sensorBuffer = sensorBuffer;
        // Configuration errors are swallowed, so a failed configuration load still ends with the
        // controller marked ready, only without the detector.
        try {
            ConfigStore configStore = CloudConfig.instance;
            GnssAlgoConfig.applyRtk(configStore.getJson("gnssrtk", new JSONObject()));
            GnssAlgoConfig.applySoft(configStore.getJson("gnsssoft", new JSONObject()));
            GnssAlgoConfig.applyDrift(configStore.getJson("gnssdrift", new JSONObject()));
            GnssAlgoConfig.apply3dma(configStore.getJson("gnss3dma", new JSONObject()));
            if (AndroidEnv.logLevel == 8) {
                Logger.debug("gnssalgo", "GnssAlgoConfig.s3dmaEnable:" + GnssAlgoConfig.s3dmaEnable);
            }
            if (GnssAlgoConfig.s3dmaEnable) {
                ((GnssAlgoController) payload).contactLoader = new Gnss3dmaDetector(looper);
            }
        } catch (Exception ignored) {
        }
        ((GnssAlgoController) payload).ready = true;


    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so any Throwable, checked or not, is thrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t) so
        // the compiler sees the block end.
        throw (T) thrown;
    }
}
