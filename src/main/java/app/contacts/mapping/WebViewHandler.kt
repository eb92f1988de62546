/*
 * Adapts one object to many unrelated callback interfaces: Flutter channel handlers and replies,
 * future steps, a view filter, a media track factory, a seek converter, a CameraX surface
 * provider, task listeners and a geofence listener. Each override casts the single `target` to the
 * type it needs and forwards to it, so a caller must pair each instance with the target its method
 * expects, or the cast throws ClassCastException. `type` picks the branch only in onSuccess,
 * onMessage and reply. Channel data comes in through onMessage, which registers an instance and
 * answers with a list, while reply handles the answer to a pigeon_newInstance call.
 */
package app.contacts.mapping

import android.util.Log
import android.view.View
import android.webkit.WebStorage
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import camera.SessionCamera
import camera.SessionUpdateTask
import camera.SurfaceProducerCallback
import camera.SurfaceReleaser
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import common.TrackGroup
import errors.PigeonError
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.io.Closeable
import java.util.concurrent.Executor
import java.util.function.Predicate
import messaging.Messenger

// Shared callback implementation; callbacks that several uses share pick their behaviour by [type].
class WebViewHandler(val type: Int, val target: Any?) :
    Messenger.MessageHandler,Messenger.Reply,futures.ChainFunction,Predicate<View?>,futures.AsyncFunction,DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.ImageTrackInfo>,
    BinarySearchSeeker.SeekTimestampConverter,Preview.SurfaceProvider, OnSuccessListener<Any?>,OnFailureListener, OnCompleteListener<Any?>,GeoFenceListener,futures.Resolver {
    /**
     * This constructor fixes type at 20 and keeps only the surface producer as target, which it
     * then casts.
     */
    constructor (binding: FlutterPlugin.FlutterPluginBinding, surfaceProducer: SurfaceProducer): this(20,surfaceProducer)
    /**
     * Passes only a string to the error callback: the exception's localized message, or its
     * toString() when that message is null. The exception object itself is not forwarded.
     */
    override fun onFailure(e: Exception) {
        (target as callbacks.ErrorCallback).onError(e.localizedMessage ?: e.toString())
    }

    /**
     * Matches when the view is an instance of any class in the target array. A null view or an
     * empty array gives false, since isInstance(null) is false for every class.
     */
    override fun test(view: View?): Boolean {
        return (target as Array<Class<*>>).any { clazz -> clazz.isInstance(view) }
    }

    /**
     * Used where an AsyncFunction is expected. target must be a futures.StepFunction, and the
     * object it returns must be a ListenableFuture.
     */
    override fun apply(value: Any?): concurrent.ListenableFuture<*> {
        // This shares target.apply with applyChain; only the cast on the result differs, so a
        // mismatched result throws ClassCastException.
        return (target as futures.StepFunction).apply(value) as concurrent.ListenableFuture<*>
    }

    /**
     * Builds the image track list for one renderer. Each ImageTrackInfo shares the renderer index,
     * group and Parameters object, and gets its own index and format support flags. For a group of
     * length 3 the list holds entries for indices 0, 1 and 2, reading formatSupports[0] through
     * formatSupports[2].
     */
    override fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): ImmutableList<DefaultTrackSelector.ImageTrackInfo> {
        val parameters = target as DefaultTrackSelector.Parameters
        return ImmutableList.builder<DefaultTrackSelector.ImageTrackInfo>().also {
            // One entry is built per index below trackGroup.length. formatSupports needs at least that many elements,
            // or the indexing throws.
            repeat(trackGroup.length) { index ->
                it.add(DefaultTrackSelector.ImageTrackInfo(rendererIndex, trackGroup, index, parameters, formatSupports[index]))
            }
        }.build()
    }

    /**
     * The result is forwarded unchanged, null included, and nothing is returned to the task.
     */
    override fun onSuccess(result: Any?) {
        // Type 21 goes to callbacks.ValueCallback; every other type goes to callbacks.TaskResultCallback.
        when(type){
            21->(target as callbacks.ValueCallback).onValue(result)
            else -> {
                (target as callbacks.TaskResultCallback).onResult(result)
            }
        }
    }

    /**
     * Handles an incoming channel call whose message is a list with the Dart-side identifier
     * first. When the casts succeed, exactly one reply is sent: a one-element list holding null on
     * success, or a three-element error list.
     */
    override fun onMessage(message: Any?, reply: Messenger.Reply) {
        when(type){
            7->{
                val pigeonApiWebStorage = target as WebStorageApi
                // This is read outside the try block, so a message that is not a list, or whose
                // first element is not a Long, throws to the caller instead of becoming an error
                // reply.
                val identifier = (message as List<Any?>)[0] as Long
                var result: List<Any?>
                try {
                    // Binds the platform WebStorage singleton to the identifier Dart chose. If
                    // this call throws, the exception is turned into the error reply below.
                    pigeonApiWebStorage.registrar.instanceManager.addDartCreatedInstance(
                        WebStorage.getInstance(), identifier)
                    // A single null element marks success, and it is the same size that reply()
                    // below also accepts as success.
                    result = listOf(null)
                } catch (exception: Throwable) {
                    // Every failure becomes a three-element list: code, message and details. For
                    // a PigeonError these come from its own fields; otherwise they are the class name,
                    // toString() and the cause with its stack trace.
                    result = when(exception){
                        is PigeonError -> {
                            listOf(exception.code, exception.message, exception.details)
                        } else -> {
                            listOf(exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    }
                }
                // Sent after both paths, so the caller gets one reply whether the registration
                // worked or failed.
                reply.reply(result)
            }
            else->{
                // Every type other than 7 lands here, so target must be a WebViewClientApi for all
                // of them.
                val pigeonApi = target as WebViewClientApi
                val identifier = (message as List<Any?>)[0] as Long
                var result: List<Any?>
                try {
                    // A fresh WebViewClientImpl is created on each call, whereas type 7 registers
                    // the WebStorage singleton each time.
                    pigeonApi.registrar.instanceManager.addDartCreatedInstance(
                        WebViewClientImpl(pigeonApi), identifier)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = when(exception){
                        is PigeonError -> {
                            listOf(exception.code, exception.message, exception.details)
                        } else -> {
                            listOf(exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    }
                }
                reply.reply(result)
            }
        }
    }

    // Handles the reply to a pigeon_newInstance call: an error list is passed on,
    // a missing reply list is reported as a channel error.
    override fun reply(message: Any?) {
        // A list of at most one element is success, for every type (each target is a PendingNewInstance).
        if (message is List<*> && message.size <= 1) { (target as PendingNewInstance).callback(Unit); return }
        // Only error lists and non-list messages get this far. The branches differ only in the
        // class name passed as tag and the channel named in the message.
        when(type){
            0->{
                val callback = (target as PendingNewInstance).callback
                // A null reply, or any object that is not a list, is taken to mean the Dart side
                // could not be reached.
                if (message is List<*>) {
                    if (message.size > 1) {
                        // An error list needs three elements: code and message as String, and
                        // details as String or null. A two-element list throws
                        // IndexOutOfBoundsException at message[2], and non-string entries throw
                        // ClassCastException.
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "SslErrorHandler", callback)
                    }
                } else {
                    // The resulting error has the code channel-error, a message naming the
                    // pigeon_newInstance channel, empty details, and the class name as tag.
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.SslErrorHandler.pigeon_newInstance'.",
                        "", "SslErrorHandler", callback)
                }
            }
            1->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "View", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.View.pigeon_newInstance'.",
                        "", "View", callback)
                }
            }
            2->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebResourceError", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceError.pigeon_newInstance'.",
                        "", "WebResourceError", callback)
                }
            }
            3->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebResourceRequest", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceRequest.pigeon_newInstance'.",
                        "", "WebResourceRequest", callback)
                }
            }
            4->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebResourceResponse", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceResponse.pigeon_newInstance'.",
                        "", "WebResourceResponse", callback)
                }
            }
            5->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebSettings", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.",
                        "", "WebSettings", callback)
                }
            }
            6->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebStorage", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.",
                        "", "WebStorage", callback)
                }
            }
            8->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebView", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.",
                        "", "WebView", callback)
                }
            }
            9->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebViewClient", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.",
                        "", "WebViewClient", callback)
                }
            }
            11->{
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "WebViewPoint", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.",
                        "", "WebViewPoint", callback)
                }
            }
            else->{
                // Reached by every type not listed above, including 7 and 10, so those report
                // their errors under the X509Certificate name and channel.
                val callback = (target as PendingNewInstance).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        errors.PigeonResults.failure(PigeonError(message[0] as String, message[1] as String, message[2] as String?),
                            "X509Certificate", callback)
                    }
                } else {
                    errors.PigeonResults.channelFailure("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.",
                        "", "X509Certificate", callback)
                }
            }
        }
    }

    /**
     * The task is ignored; its completion closes target.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as Closeable).close()
    }

    // Scales the given time by the stream's rate and clamps the result to the last valid index.
    override fun timeUsToTargetTime(timeUs: Long): Long =
        with(target as FlacStreamMetadata) { androidx.media3.common.util.Util.constrainValue(timeUs * sampleRate / 1_000_000, 0, totalSamples- 1) }

    /**
     * Supplies a CameraX preview with a surface from a Flutter texture's surface producer. That
     * producer must be the target, as it is for objects built with the secondary constructor.
     */
    override fun onSurfaceRequested(request: SurfaceRequest) {
        (target as SurfaceProducer).run {
            // The callback is registered before the size is set and the surface fetched, so it is
            // already in place for this request.
            setCallback(SurfaceProducerCallback(12, request))
            with(request.resolution){
                // The size is set from request.resolution before getSurface(), so the surface is produced
                // at the requested width and height.
                setSize(width,height)
            }
            // The same surface object goes both to the request and to the SurfaceReleaser, so the
            // releaser acts on exactly the surface the request was given.
            val surface = getSurface()
            // The surface is released on the thread that is done with it, so no thread is left behind.
            request.provideSurface(surface, Executor { it.run() }, SurfaceReleaser(2, surface))
        }
    }

    /**
     * Receives a future's completer. The session update task gets both the camera and this
     * completer and is handed to camera.executor rather than run inline here, so when it runs
     * depends on that executor.
     */
    override fun attachCompleter(completer: concurrent.Completer): Any? {
        val camera = target as SessionCamera
        // The update runs later on camera.executor. The returned string is a fixed tag, not the update's
        // result.
        camera.executor.execute(SessionUpdateTask(21, camera, completer))
        return "updateSessionConfigAsync"
    }

    /**
     * Reports fence creation as a success result for every error code, leaving the caller to read
     * errorCode from the map. A null fence list becomes a null geoFenceList rather than an empty
     * list, and each fence is converted by GeoFenceCall.toMap.
     */
    override fun onGeoFenceCreateFinished(
        fences: MutableList<GeoFence>?,
        errorCode: Int,
        customId: String?
    ) {
        (target as fencetask.GeoFenceCall).result.success(
            mapOf(
                "customId" to customId,
                "errorCode" to errorCode,
                "geoFenceList" to fences?.map { fencetask.GeoFenceCall.toMap(it) }
            )
        )
    }

    /**
     * The chained-step counterpart of apply: it makes the same target call, but the result must be
     * a futures.Step.
     */
    override fun applyChain(value: Any?): futures.Step {
        return (target as futures.StepFunction).apply(value) as futures.Step
    }
}
