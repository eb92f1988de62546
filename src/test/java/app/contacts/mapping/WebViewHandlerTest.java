/*
 * WebViewHandler is one callback class whose integer id, or constructor argument types, picks its
 * role. The tests drive it as a pigeon reply handler, a channel message handler, task listeners,
 * media helpers, async step functions, a camera surface provider, a geofence result forwarder and
 * a view-class matcher. Pigeon replies are lists: one null entry means success, three entries are
 * an error's code, message and details, and a null reply means no one answered the channel. Each
 * role forwards to the object given at construction, so the assertions read what that object
 * received.
 */
package app.contacts.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import androidx.camera.core.SurfaceRequest;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.FlacStreamMetadata;
import camera.SessionCamera;
import channel.MethodResult;
import com.amap.api.fence.GeoFence;
import com.google.android.gms.tasks.Task;
import common.TrackGroup;
import concurrent.Completer;
import concurrent.ListenableFuture;
import engine.DartMessenger;
import errors.PigeonError;
import fencetask.GeoFenceCall;
import futures.FutureUtils;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.view.TextureRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import kotlin.Result;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import registrar.ApiRegistrar;

@RunWith(RobolectricTestRunner.class)
public class WebViewHandlerTest {
    @Test
    public void pigeonReplyBecomesErrorOrChannelError() {
        List<Object> results = new ArrayList<>();
        PendingNewInstance call = new PendingNewInstance(value -> results.add(value));
        WebViewHandler handler = new WebViewHandler(0, call);
        // A list holding just null means success, and the callback gets Unit.
        handler.reply(Collections.singletonList(null));
        assertSame(Unit.INSTANCE, results.get(0));

        // Three entries turn into a Result.Failure wrapping a PigeonError with that code and
        // message.
        handler.reply(Arrays.asList("bad-id", "No such instance", null));
        PigeonError error = (PigeonError) ((Result.Failure) results.get(1)).exception;
        assertEquals("bad-id", error.code);
        assertEquals("No such instance", error.getMessage());

        // A channel nobody answers on replies null: a channel error.
        new DartMessenger().send("dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance", List.of(1L), new WebViewHandler(9, call));
        PigeonError channelError = (PigeonError) ((Result.Failure) results.get(2)).exception;
        assertEquals("channel-error", channelError.code);
        assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.", channelError.getMessage());
    }

    @Test
    public void pigeonNewInstanceMessageAddsInstanceOrRepliesError() {
        InstanceManager instances = new InstanceManager();
        WebViewClientApi api = new WebViewClientApi(new ApiRegistrar(null, instances));
        DartMessenger messenger = new DartMessenger();
        String channel = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_defaultConstructor";
        // The id-1 handler on the defaultConstructor channel reads the identifier from the message
        // and adds a new client instance under it.
        messenger.setMessageHandler(channel, new WebViewHandler(1, api));
        List<Object> replies = new ArrayList<>();
        messenger.send(channel, List.of(5L), replies::add);
        // Success replies with a single null, and the instance stored under 5 keeps the api that
        // created it.
        assertEquals(Collections.singletonList(null), replies.get(0));
        assertSame(api, ((WebViewClientImpl) instances.getInstance(5L)).api);

        InstanceManager failing = new InstanceManager() {
            @Override
            public void addDartCreatedInstance(Object instance, long identifier) {
                // A PigeonError thrown while adding comes back as the reply list of its code,
                // message and details.
                throw new PigeonError("code", "message", "details");
            }
        };
        new WebViewHandler(7, new WebStorageApi(new ApiRegistrar(null, failing))).onMessage(List.of(6L), replies::add);
        assertEquals(List.of("code", "message", "details"), replies.get(1));
        InstanceManager broken = new InstanceManager() {
            @Override
            public void addDartCreatedInstance(Object instance, long identifier) {
                // Any other exception is wrapped: the class's simple name, its toString, then a
                // details string with its cause and stack trace.
                throw new IllegalStateException("gone");
            }
        };
        new WebViewHandler(1, new WebViewClientApi(new ApiRegistrar(null, broken))).onMessage(List.of(7L), replies::add);
        List<?> reply = (List<?>) replies.get(2);
        assertEquals("IllegalStateException", reply.get(0));
        assertEquals("java.lang.IllegalStateException: gone", reply.get(1));
        assertTrue(((String) reply.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: gone"));
    }

    @Test
    public void otherCallbacks() {
        // Task listeners: failure message, success value by type, completion closes.
        List<Object> seen = new ArrayList<>();
        // Ids 3, 21, 2 and 4 forward a failure's message, a success value, a task result and a
        // completion, the last by closing the target; the list shows each arriving in call order.
        new WebViewHandler(3, (callbacks.ErrorCallback) seen::add).onFailure(new IllegalStateException("no camera"));
        new WebViewHandler(21, (callbacks.ValueCallback) seen::add).onSuccess("picture");
        new WebViewHandler(2, (callbacks.TaskResultCallback) seen::add).onSuccess("location");
        new WebViewHandler(4, (java.io.Closeable) () -> seen.add("closed")).onComplete(new Task<Object>() {});
        assertEquals(List.of("no camera", "picture", "location", "closed"), seen);

        // Media: a time maps to a frame clamped to the stream; one track entry per track.
        WebViewHandler seek = new WebViewHandler(5, new FlacStreamMetadata(1000, 500));
        // 100,000 µs gives frame 100 with this metadata. 2,000,000 µs would give 2000, but it is
        // held at 499, one below 500.
        assertEquals(100, seek.timeUsToTargetTime(100_000));
        assertEquals(499, seek.timeUsToTargetTime(2_000_000));
        DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.Parameters();
        // create makes one entry per format in the group, each taking its support value from the
        // array at the same index and sharing the given parameters.
        List<DefaultTrackSelector.ImageTrackInfo> tracks = new WebViewHandler(6, parameters)
                .create(8, new TrackGroup(new Format(new Format.Builder()), new Format(new Format.Builder())), new int[]{7, 9});
        assertEquals(2, tracks.size());
        assertEquals(9, tracks.get(1).formatSupport);
        assertSame(parameters, tracks.get(1).parameters);
        // Async functions: the target's next step, as a future or as a chained step.
        ListenableFuture<String> future = FutureUtils.immediateFuture("next");
        // Ids 12 and 13 hand back exactly what the target function returns, as a future or as a
        // chained step.
        assertSame(future, new WebViewHandler(12, (futures.StepFunction) value -> future).apply("frame"));
        futures.Step step = new futures.Step() {};
        assertSame(step, new WebViewHandler(13, (futures.StepFunction) value -> step).applyChain("frame"));

        // Camera: the surface request gets the producer's surface at its size; session updates run on the camera's executor.
        Surface surface = new Surface(new SurfaceTexture(1));
        List<Object> sizes = new ArrayList<>();
        // The producer records the callback first and then the size, so the size is at index 1.
        TextureRegistry.SurfaceProducer producer = new TextureRegistry.SurfaceProducer() {
            public void setCallback(Callback callback) {
                sizes.add(callback);
            }

            public void setSize(int width, int height) {
                sizes.add(width + "x" + height);
            }

            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceRequest request = new SurfaceRequest(new Size(640, 480));
        // The handler sizes the producer to the request's 640 by 480 and hands it the producer's
        // surface.
        new WebViewHandler(new FlutterPlugin.FlutterPluginBinding(), producer).onSurfaceRequested(request);
        assertEquals("640x480", sizes.get(1));
        assertSame(surface, request.surface);
        Completer completer = new Completer();
        // With an executor that runs inline, the session update ends before attachCompleter
        // returns its tag, so the future is already done.
        assertEquals("updateSessionConfigAsync", new WebViewHandler(8, new SessionCamera(Runnable::run)).attachCompleter(completer));
        assertTrue(completer.future.isDone());

        // Geofence: the created fences reach the plugin's result as maps.
        List<Object> result = new ArrayList<>();
        GeoFence fence = new GeoFence();
        fence.setCustomId("home");
        new WebViewHandler(10, new GeoFenceCall(new MethodResult() {
            public void success(Object value) {
                result.add(value);
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        })).onGeoFenceCreateFinished(List.of(fence), 0, "home");
        Map<?, ?> created = (Map<?, ?>) result.get(0);
        assertEquals(0, created.get("errorCode"));
        assertEquals("home", ((Map<?, ?>) ((List<?>) created.get("geoFenceList")).get(0)).get("customId"));

        // A view matches when it is an instance of one of the classes.
        WebViewHandler matcher = new WebViewHandler(11, new Class<?>[]{TextView.class});
        assertTrue(matcher.test(new TextView(RuntimeEnvironment.getApplication())));
        assertFalse(matcher.test(new View(RuntimeEnvironment.getApplication())));
    }
}
