package app.dispatch;

import errors.PigeonErrors;

import app.contacts.mapping.ReplyCallback;
import app.contacts.mapping.ContactDataMapper;
import app.contacts.mapping.WebViewClientApi;
import app.contacts.mapping.WebViewClientImpl;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Locale;

import callbacks.ResultCallback;
import camera.CaptureCallbackHolder;
import collections.Lists;
import events.EventForwarder;
import registrar.ApiRegistrar;
import transport.MessageChannel;

import channel.MethodResult;

import channel.MethodCall;
import messaging.Codec;
import messaging.Messenger;

/** Runs one of several deferred actions, chosen by {@code kind}, on its four stored arguments. */
public final class CallbackRunnable implements Runnable
{
    /**
     * Selects the branch in run(). Values 0 to 10 have their own branch, and any other value falls
     * through to the default error-reporting branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * kind comes last, after the four arguments. Each branch casts the arguments by position, so a
     * wrong type for the chosen kind throws ClassCastException only when run() executes, not here.
     */
    public CallbackRunnable(Object first, Object second, Object third, Object fourth, int kind)
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                Activity activity = (Activity) first;
                Uri uri = (Uri) second;
                // The callback gets the result with a null second argument only after
                // startActivity returns. If no activity handles the VIEW intent, startActivity
                // throws and the callback is never reached.
                ResultCallback callback = (ResultCallback) third;
                MethodResult result = (MethodResult) fourth;
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                callback.onResult(result, null);
                return;
            }
            case 1:
            {
                Activity activity = (Activity) first;
                RingtonePicker picker = (RingtonePicker) second;
                String type = (String) third;
                MethodCall arguments = (MethodCall) fourth;
                Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
                // Locale.ROOT keeps the match independent of the device language. For example, a
                // Turkish locale would lowercase "I" to a dotless i.
                String lowerCase = type.toLowerCase(Locale.ROOT);
                int ringtoneType;
                // Each case constant must equal hashCode() of the literal it compares against. The
                // equals check guards against hash collisions, and any unmatched type, including a
                // collision, maps to TYPE_ALL.
                switch (lowerCase.hashCode()) {
                    case -1236583518:
                        if (lowerCase.equals("ringtone")) {
                            ringtoneType = RingtoneManager.TYPE_RINGTONE;
                            break;
                        }
                        ringtoneType = RingtoneManager.TYPE_ALL;
                        break;
                    case 92895825:
                        if (lowerCase.equals("alarm")) {
                            ringtoneType = RingtoneManager.TYPE_ALARM;
                            break;
                        }
                        ringtoneType = RingtoneManager.TYPE_ALL;
                        break;
                    case 595233003:
                        if (lowerCase.equals("notification")) {
                            ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                            break;
                        }
                        ringtoneType = RingtoneManager.TYPE_ALL;
                        break;
                    default:
                        ringtoneType = RingtoneManager.TYPE_ALL;
                        break;
                }
                intent.putExtra("android.intent.extra.ringtone.TYPE", ringtoneType);
                // A missing or null "existingUri" argument sends a null extra rather than parsing
                // an empty string.
                String existingUri = arguments.argument("existingUri");
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", existingUri != null ? Uri.parse(existingUri) : null);
                intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
                // The picker's request code is what ties the later activity result back to this
                // request.
                activity.startActivityForResult(intent, picker.requestCode);
                return;
            }
            case 2:
            {
                WebViewClientImpl client = (WebViewClientImpl) first;
                WebView view = (WebView) second;
                Message dontResend = (Message) third;
                Message resend = (Message) fourth;
                WebViewClientApi api = client.api;
                ContactDataMapper mapper = new ContactDataMapper(2);
                // The null checks run before the instance lookup, so a null argument fails here
                // even when the client is not registered.
                Intrinsics.checkNotNullParameter(view, "viewArg");
                Intrinsics.checkNotNullParameter(dontResend, "dontResendArg");
                Intrinsics.checkNotNullParameter(resend, "resendArg");
                ApiRegistrar channel = api.registrar;
                // A message is sent only while the client is still in the instance manager.
                // Otherwise nothing goes over the channel and no reply handler runs.
                if (!channel.instanceManager.containsInstance(client)) {
                    PigeonErrors.createError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                } else {
                    Messenger messenger = channel.messenger;
                    Codec codec = channel.getCodec();
                    // The list order (client, view, then the two event arguments) is the order the
                    // receiving side of this channel name reads them in. It must not be reordered.
                    new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                            codec, null, 25).send(Lists.listOf(client, view, dontResend, resend), new ReplyCallback(4, mapper));
                }
                return;
            }
            case 3:
            {
                WebViewClientImpl client = (WebViewClientImpl) first;
                WebView view = (WebView) second;
                SslErrorHandler handler = (SslErrorHandler) third;
                SslError error = (SslError) fourth;
                WebViewClientApi api = client.api;
                ContactDataMapper mapper = new ContactDataMapper(2);
                // Same shape as the form-resubmission branch. Only the channel name, the argument
                // types and the reply handler kind differ.
                Intrinsics.checkNotNullParameter(view, "viewArg");
                Intrinsics.checkNotNullParameter(handler, "handlerArg");
                Intrinsics.checkNotNullParameter(error, "errorArg");
                ApiRegistrar channel = api.registrar;
                if (!channel.instanceManager.containsInstance(client)) {
                    PigeonErrors.createError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                } else {
                    Messenger messenger = channel.messenger;
                    Codec codec = channel.getCodec();
                    new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                            codec, null, 25).send(Lists.listOf(client, view, handler, error), new ReplyCallback(5, mapper));
                }
                return;
            }
            case 4:
            {
                WebViewClientImpl client = (WebViewClientImpl) first;
                WebView view = (WebView) second;
                WebResourceRequest request = (WebResourceRequest) third;
                WebResourceError error = (WebResourceError) fourth;
                WebViewClientApi api = client.api;
                ContactDataMapper mapper = new ContactDataMapper(2);
                // The parameter names checked here are "webViewArg" and "requestArg", unlike the
                // "viewArg" used by the two branches above.
                Intrinsics.checkNotNullParameter(view, "webViewArg");
                Intrinsics.checkNotNullParameter(request, "requestArg");
                Intrinsics.checkNotNullParameter(error, "errorArg");
                ApiRegistrar channel = api.registrar;
                if (!channel.instanceManager.containsInstance(client)) {
                    PigeonErrors.createError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                } else {
                    Messenger messenger = channel.messenger;
                    Codec codec = channel.getCodec();
                    new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                            codec, null, 25).send(Lists.listOf(client, view, request, error), new ReplyCallback(1, mapper));
                }
                return;
            }
            case 5:
            {
                WebViewClientImpl client = (WebViewClientImpl) first;
                WebView view = (WebView) second;
                WebResourceRequest request = (WebResourceRequest) third;
                WebResourceResponse response = (WebResourceResponse) fourth;
                WebViewClientApi api = client.api;
                ContactDataMapper mapper = new ContactDataMapper(2);
                Intrinsics.checkNotNullParameter(view, "webViewArg");
                Intrinsics.checkNotNullParameter(request, "requestArg");
                Intrinsics.checkNotNullParameter(response, "responseArg");
                ApiRegistrar channel = api.registrar;
                if (!channel.instanceManager.containsInstance(client))
                {
                    PigeonErrors.createError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                } else {
                    Messenger messenger = channel.messenger;
                    Codec codec = channel.getCodec();
                    new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                            codec, null, 25).send(Lists.listOf(client, view, request, response), new ReplyCallback(24, mapper));
                }
                return;
            }
            case 6:
            {
                EventForwarder forwarder = (EventForwarder) first;
                String code = (String) second;
                String message = (String) third;
                // The fourth slot is passed through uncast as the error details, so it may be any
                // object, including null.
                forwarder.target.error(code, message, fourth);
                return;
            }
            case 7:
                ((MethodResult) fourth).error((String) first, (String) second, third);
                return;
            case 8:
            {
                CaptureCallbackHolder holder = (CaptureCallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                TotalCaptureResult result = (TotalCaptureResult) fourth;
                holder.callback.onCaptureCompleted(session, request, result);
                return;
            }
            case 9:
            {
                CaptureCallbackHolder holder = (CaptureCallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                CaptureResult result = (CaptureResult) fourth;
                holder.callback.onCaptureProgressed(session, request, result);
                return;
            }
            case 10:
            {
                CaptureCallbackHolder holder = (CaptureCallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                CaptureFailure failure = (CaptureFailure) fourth;
                holder.callback.onCaptureFailed(session, request, failure);
                return;
            }
            default:
            {
                MethodResult result = (MethodResult) fourth;
                String code = (String) first;
                String message = (String) second;
                // The details must be a StringBuilder and are sent as its string value. A null
                // here throws before result.error is called.
                StringBuilder details = (StringBuilder) third;
                result.error(code, message, details.toString());
                return;
            }
        }
    }

    /**
     * Stores the values in a different slot order, so that run() reads code from first, message
     * from second, details from third and result from fourth. This matches case 7 and the default
     * branch. Keep the two in step if either changes.
     */
    public CallbackRunnable(MethodResult result, String code, String message, Object details, int kind)
    {
        this.kind = kind;
        this.fourth = result;
        this.first = code;
        this.second = message;
        this.third = details;
    }
}
