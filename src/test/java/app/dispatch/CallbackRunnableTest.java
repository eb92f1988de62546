/*
 * Covers three dispatch paths. WebViewClientImpl forwards web view events through WebViewClientApi
 * as channel messages; each message identifies every argument by its id in the registrar's
 * InstanceManager and is sent only after the main looper runs. CallbackRunnable is built with
 * different arguments and a kind number. Kind 0 opens a Uri in a view intent and passes the reply
 * object to a callback. Kind 1 starts a ringtone picker for a result. Kinds 6, 7 and 99 pass an
 * error on to an event forwarder or a method result. CaptureCallbackHolder queues each camera
 * callback on its executor instead of calling it at once.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contacts.mapping.InstanceManager;
import app.contacts.mapping.WebViewClientApi;
import app.contacts.mapping.WebViewClientImpl;
import callbacks.ResultCallback;
import camera.CaptureCallbackHolder;
import channel.MethodCall;
import channel.MethodResult;
import engine.FlutterEngine;
import events.EventForwarder;
import registrar.ApiRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CallbackRunnableTest {
    /**
     * Each channel name is this prefix plus the method name.
     */
    private static final String CLIENT = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";

    /** The Dart side's answers: each call's name and arguments. */
    static final class Replies implements MethodResult {
        final List<Object> calls = new ArrayList<>();

        public void success(Object result) {
            calls.add(Arrays.asList("success", result));
        }

        public void error(String code, String message, Object details) {
            calls.add(Arrays.asList(code, message, details));
        }

        public void notImplemented() {
            calls.add("notImplemented");
        }
    }

    @Test
    public void webViewClientEventsReachTheirChannels() {
        FlutterEngine engine = new FlutterEngine();
        ApiRegistrar registrar = new ApiRegistrar(engine.messenger, new InstanceManager());
        WebViewClientApi api = new WebViewClientApi(registrar);
        WebViewClientImpl client = new WebViewClientImpl(api);
        // The client is registered under id 1, which is why each message begins with 1L.
        registrar.instanceManager.addDartCreatedInstance(client, 1);
        Map<String, Object> received = new HashMap<>();
        for (String method : new String[] {"onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError"}) {
            // Each handler stores the raw message and replies with an empty list.
            engine.messenger.setMessageHandler(CLIENT + method, (message, reply) -> {
                received.put(method, message);
                reply.reply(new ArrayList<>());
            });
        }
        WebView view = new WebView(Robolectric.buildActivity(Activity.class).get());
        Message dontResend = Message.obtain();
        Message resend = Message.obtain();
        SslErrorHandler handler = new SslErrorHandler();
        SslError sslError = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.com");
        // A dynamic proxy whose methods all return null, which is enough to give the request an
        // identity in the instance manager.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, m, args) -> null);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "host lookup";
            }
        };
        WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
        client.onFormResubmission(view, dontResend, resend);
        client.onReceivedSslError(view, handler, sslError);
        client.onReceivedError(view, request, error);
        client.onReceivedHttpError(view, request, response);
        // Nothing is sent while the events are raised; the messages go out only when the main
        // looper is idled.
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        InstanceManager instances = registrar.instanceManager;
        // Sending the view gave it an id, and that id maps back to the same view object.
        long viewId = instances.getIdentifierForStrongReference(view);
        assertSame(view, instances.getInstance(viewId));
        // Each message lists the client id, then the ids of the event's arguments in call order.
        assertEquals(Arrays.asList(1L, viewId, instances.getIdentifierForStrongReference(dontResend),
                instances.getIdentifierForStrongReference(resend)), received.get("onFormResubmission"));
        assertEquals(Arrays.asList(1L, viewId, instances.getIdentifierForStrongReference(handler),
                instances.getIdentifierForStrongReference(sslError)), received.get("onReceivedSslError"));
        // The same request object keeps one id across both messages that carry it.
        long requestId = instances.getIdentifierForStrongReference(request);
        assertEquals(Arrays.asList(1L, viewId, requestId, instances.getIdentifierForStrongReference(error)),
                received.get("onReceivedRequestError"));
        assertEquals(Arrays.asList(1L, viewId, requestId, instances.getIdentifierForStrongReference(response)),
                received.get("onReceivedHttpError"));

        // A client the Dart side does not know sends nothing.
        received.clear();
        // This client was never given an id, so raising an event sends no message.
        new WebViewClientImpl(api).onFormResubmission(view, dontResend, resend);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }

    @Test
    public void viewIntentRingtonePickerAndErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Replies replies = new Replies();
        Uri page = Uri.parse("https://example.com/help");
        List<Object> launched = new ArrayList<>();
        // Kind 0 starts a VIEW intent for the Uri and hands the reply object to the callback as
        // its result.
        new CallbackRunnable(activity, page, (ResultCallback) (result, error) -> launched.add(result), replies, 0).run();
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getData());
        assertEquals(Arrays.asList(replies), launched);

        // 41 is the request code that each picker launch below uses.
        RingtonePicker picker = new RingtonePicker(41);
        Map<String, Object> args = new HashMap<>();
        args.put("existingUri", "content://media/internal/audio/media/5");
        // The type "ALARM" maps to TYPE_ALARM, and the existingUri argument is parsed into the
        // existing-ringtone extra.
        new CallbackRunnable(activity, picker, "ALARM", new MethodCall("pick", args), 1).run();
        ShadowActivity.IntentForResult alarm = shadow.getNextStartedActivityForResult();
        assertEquals(41, alarm.requestCode);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, alarm.intent.getAction());
        assertEquals(RingtoneManager.TYPE_ALARM, alarm.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        assertEquals(Uri.parse("content://media/internal/audio/media/5"), alarm.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        // An unknown type such as "chime" falls back to TYPE_ALL, and a call without arguments
        // sets no existing Uri.
        new CallbackRunnable(activity, picker, "chime", new MethodCall("pick", null), 1).run();
        Intent any = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.TYPE_ALL, any.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        assertNull(any.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

        List<Object> sink = new ArrayList<>();
        // Kind 6 hands the code, message and details to the forwarder's error callback.
        new CallbackRunnable(new EventForwarder((code, message, details) -> sink.addAll(Arrays.asList(code, message, details))),
                "STREAM_FAILED", "lost", 3, 6).run();
        // Kind 7 passes null details through unchanged.
        new CallbackRunnable(replies, "NO_ACTIVITY", "none", null, 7).run();
        // Kind 99 turns the StringBuilder details into the string "at pick"; a list holding the
        // builder itself would not equal one holding the string.
        new CallbackRunnable(replies, "PICK_FAILED", "failed", new StringBuilder("at pick"), 99).run();
        assertEquals(Arrays.asList("STREAM_FAILED", "lost", 3), sink);
        assertEquals(Arrays.asList(Arrays.asList("NO_ACTIVITY", "none", null), Arrays.asList("PICK_FAILED", "failed", "at pick")), replies.calls);
    }

    @Test
    public void captureCallbacksRunOnTheExecutor() {
        List<String> calls = new ArrayList<>();
        CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult result) {
                calls.add("completed");
            }

            public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult result) {
                calls.add("progressed");
            }

            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure failure) {
                calls.add("failed");
            }
        };
        List<Runnable> queued = new ArrayList<>();
        // The executor is the queue's add method, so callbacks wait in the list until the test
        // runs them.
        CaptureCallbackHolder holder = new CaptureCallbackHolder(queued::add, callback);
        holder.onCaptureCompleted(null, null, null);
        holder.onCaptureProgressed(null, null, null);
        holder.onCaptureFailed(null, null, null);
        assertTrue(calls.isEmpty());
        queued.forEach(Runnable::run);
        // Running the queue calls the wrapped callback once per event, in the order the events
        // were raised.
        assertEquals(Arrays.asList("completed", "progressed", "failed"), calls);
    }
}
