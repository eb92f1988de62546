/*
 * Tests MultiTypeDelegate, where a kind number or the constructor's argument types choose the
 * library role it plays: barcode value accessors, Glide model loaders and cache-key hashing,
 * future and task helpers, window-layout listener glue, a WebView setting, RecyclerView bounds, a
 * remote API call over a Binder, and a Kotlin flow. Each test builds the delegate around a real or
 * fake target and checks what reaches that target, so each section stands alone.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.FrameLayout;

import barcodevalue.Phone;

import binder.ParcelCodec;

import chain.FutureChain;
import chain.ListFuture;

import checks.ClassRef;

import com.amap.api.col._3sl.U5_2;
import com.bumptech.glide.load.data.AssetPathFetcher;
import com.bumptech.glide.load.data.LocalUriFetcher;

import concurrent.Completer;

import dispatch.BarcodeData;
import dispatch.CalendarData;
import dispatch.PhoneData;
import dispatch.SmsData;

import gmsclient.ApiClient;
import gmsclient.ApiHolder;
import gmsclient.ApiRequest;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import loader.LoaderRegistry;
import loader.ModelLoader;

import model.ValueHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recycler.LayoutManager;
import recycler.RecyclerLayoutParams;

import tasks.ContactFilter;
import tasks.TaskState;

import windowlayout.ListenerToken;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** The library kinds of MultiTypeDelegate. */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeDelegateLibraryTest {

    @Test
    public void barcodeValues() {
        BarcodeData data = new BarcodeData();
        // Corners (1,5) and (4,2) give left 1, top 2, right 4, bottom 5: the smallest and largest
        // x and y.
        data.cornerPoints = new Point[]{new Point(1, 5), new Point(4, 2)};
        data.phone = new PhoneData();
        data.phone.number = "10086";
        data.phone.type = 4;
        data.sms = new SmsData();
        data.sms.message = "hi";
        data.sms.phoneNumber = "10010";
        data.calendarEvent = new CalendarData();
        data.calendarEvent.summary = "meeting";
        data.calendarEvent.start = new CalendarData.Time();
        data.calendarEvent.start.rawValue = "20240101T100000";
        // Kind 0 with BarcodeData exposes the barcode through value accessors.
        MultiTypeDelegate barcode = new MultiTypeDelegate(0, data);

        assertEquals(new Rect(1, 2, 4, 5), barcode.getBoundingBox());
        Phone phone = barcode.getPhone();
        assertEquals("10086", phone.number);
        U5_2 sms = barcode.getSms();
        assertEquals("hi", sms.b);
        ValueHolder event = barcode.getCalendarEvent();
        assertEquals("meeting", event.first);
        // A field the calendar event leaves unset reads as null.
        assertNull(event.seventh);
        // Values the barcode does not carry are null.
        assertNull(barcode.getEmail());
        assertNull(barcode.getContactInfo());
        // Without corner points there is no bounding box.
        data.cornerPoints = null;
        assertNull(barcode.getBoundingBox());
    }

    @Test
    public void glideLoadersAndCacheKey() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        ModelLoader assetLoader = new MultiTypeDelegate(8, assets).build(new LoaderRegistry());
        Uri asset = Uri.parse("file:///android_asset/fonts/a.ttf");
        assertTrue(assetLoader.handles(asset));
        assertEquals("fonts/a.ttf", ((AssetPathFetcher) assetLoader.buildLoadData(asset)).path);

        // Kind 9 with a ContentResolver accepts content URIs and turns down http ones.
        ModelLoader uriLoader = new MultiTypeDelegate(9, RuntimeEnvironment.getApplication().getContentResolver())
                .build(new LoaderRegistry());
        Uri content = Uri.parse("content://media/1");
        assertTrue(uriLoader.handles(content));
        assertFalse(uriLoader.handles(Uri.parse("http://example.com/a.png")));
        assertSame(content, ((LocalUriFetcher) uriLoader.buildLoadData(content)).uri);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Kind 14 feeds the key bytes and then the long as eight big-endian bytes, so {7} and 1
        // hash the same as 7,0,0,0,0,0,0,0,1.
        new MultiTypeDelegate(14).update(new byte[]{7}, 1L, digest);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update(new byte[]{7, 0, 0, 0, 0, 0, 0, 0, 1});
        assertArrayEquals(expected.digest(), digest.digest());
    }

    @Test
    public void futuresAndTaskState() throws Exception {
        FutureChain chain = new FutureChain();
        // set on a fresh chain succeeds and completes its delegate future.
        assertTrue(chain.set("done"));
        assertEquals("done", chain.delegate.get());
        try {
            // The chain refuses this completer with IllegalStateException.
            new MultiTypeDelegate(3, chain).attachCompleter(new Completer());
            fail("a second completer is refused");
        } catch (IllegalStateException expected) {
        }

        CompletableFuture<Object> first = new CompletableFuture<>();
        // Results come out in input order, even when the first input finishes last.
        ListFuture all = new ListFuture(Arrays.asList(first, CompletableFuture.completedFuture(2)));
        first.complete(1);
        assertEquals(Arrays.asList(1, 2), all.delegate.get());

        MultiTypeDelegate cache = new MultiTypeDelegate(27);
        // Kind 27 nests a delegate whose payload is a TaskState.
        TaskState state = (TaskState) ((MultiTypeDelegate) cache.payload).payload;
        state.setResult("cached");
        // resetCache clears the stored result.
        cache.resetCache();
        assertFalse(state.hasResult);
    }

    /** An androidx.window extension as the OEM library provides it. */
    public static final class Extension {
        /**
         * List.remove matches by equals, so removal works only when dispose hands back an object
         * equal to the one registered.
         */
        public final List<Consumer<Object>> listeners = new ArrayList<>();

        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> consumer) {
            listeners.add(consumer);
        }

        public void removeWindowLayoutInfoListener(Consumer<Object> consumer) {
            listeners.remove(consumer);
        }
    }

    @Test
    public void windowWebkitAndRecyclerGlue() {
        Extension extension = new Extension();
        List<Object> infos = new ArrayList<>();
        MultiTypeDelegate window = new MultiTypeDelegate(0, getClass().getClassLoader());
        // With a ClassRef for String, each layout value is cast to String before it reaches
        // infos::add.
        ListenerToken token = window.addLayoutListener(extension, new ClassRef(String.class),
                Robolectric.buildActivity(Activity.class).get(), infos::add);
        // Firing the registered listener sends "folded" to the callback.
        extension.listeners.get(0).accept("folded");
        assertEquals(Arrays.asList("folded"), infos);
        token.dispose();
        assertTrue(extension.listeners.isEmpty());

        boolean[] payment = new boolean[1];
        // The lambda fills in for the WebView settings boundary and records the flag it receives.
        new MultiTypeDelegate(0, (org.chromium.support_lib_boundary.WebSettingsBoundaryInterface) enabled -> payment[0] = enabled)
                .setPaymentRequestEnabled(true);
        assertTrue(payment[0]);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Top padding 10 and bottom padding 20 set the bounds checked below.
        parent.setPadding(0, 10, 0, 20);
        FrameLayout child = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerLayoutParams params = new RecyclerLayoutParams(100, 50);
        params.topMargin = 3;
        params.decorInsets.top = 2;
        parent.addView(child);
        child.setLayoutParams(params);
        child.layout(0, 30, 100, 80);
        LayoutManager manager = new LayoutManager();
        manager.setRecyclerView(parent);
        manager.height = 200;
        MultiTypeDelegate bounds = new MultiTypeDelegate(0, manager);
        // Parent start is the top padding, 10; parent end is the height 200 minus the bottom
        // padding 20, which is 180.
        assertEquals(10, bounds.getParentStart());
        assertEquals(180, bounds.getParentEnd());
        // Child start is its top 30 less topMargin 3 and the decor inset 2, which gives 25.
        assertEquals(25, bounds.getChildStart(bounds.getChildAt(0)));
    }

    @Test
    public void gmsRemoteCallAndFlowCollect() throws Exception {
        String descriptor = "com.google.android.gms.test.IService";
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // The fake service checks the interface token, then echoes the request bundle to
                // the callback binder with status 0 for code 2 and 13 for any other code, then
                // reports no exception.
                data.enforceInterface(descriptor);
                Binder callback = (Binder) data.readStrongBinder();
                ApiRequest request = ParcelCodec.readParcelable(data, ApiRequest.CREATOR);
                Parcel result = Parcel.obtain();
                result.writeInt(code == 2 ? 0 : 13);
                result.writeBundle(request.values);
                result.setDataPosition(0);
                callback.transact(1, result, null, 0);
                result.recycle();
                reply.writeNoException();
                return true;
            }
        };
        Bundle values = new Bundle();
        values.putString("q", "v");
        MultiTypeDelegate call = new MultiTypeDelegate(new ApiHolder("Test.API"), new ApiRequest(values));
        ApiClient client = new ApiClient(descriptor);
        ContactFilter task = new ContactFilter();
        try {
            // The call is refused while the client is not connected.
            call.accept(client, task);
            fail("a client that is not connected refuses the call");
        } catch (IllegalStateException expected) {
        }
        client.connect(service);
        call.accept(client, task);
        // The echoed bundle comes back as the task's result.
        assertEquals("v", ((Bundle) task.await()).getString("q"));

        // Kind 0 with a Flow makes the delegate collectible itself; toList inside runBlocking
        // gathers the elements in order.
        MultiTypeDelegate flow = new MultiTypeDelegate(0, FlowKt.flowOf(1, 2, 3));
        Object collected = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.toList(flow, new ArrayList<>(), continuation));
        assertEquals(Arrays.asList(1, 2, 3), collected);
    }
}
